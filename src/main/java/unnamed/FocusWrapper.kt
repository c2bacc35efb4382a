package unnamed

/**
 * Wraps a bt3 so it can be passed where an o55 is expected.
 */
internal class FocusWrapper(val focus: bt3) : o55
