package unnamed

/**
 * A class exposing a map of assets.
 */
public class AssetMap(public val assets: Map<String, String>)
