package unnamed

/**
 * Empty subclass of BaseConfig.
 */
public open class ConfigStub : BaseConfig()
