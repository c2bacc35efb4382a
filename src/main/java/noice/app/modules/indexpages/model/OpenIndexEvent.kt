package noice.app.modules.indexpages.model

import noice.app.model.ExtraData

/**
 * Asks the home screen to open a page. Callers name the analytics data `extra` or `extraData` and
 * the source `source` or `pageSource`; both spellings land in [extra] and [source].
 */
class OpenIndexEvent(
    val eventName: String,
    val eventData: Any? = null,
    source: String? = null,
    val subTitle: String? = null,
    val subSource: Boolean = false,
    extra: ExtraData? = null,
    extraData: ExtraData? = null,
    pageSource: String? = null
) {
    val source: String? = source ?: pageSource
    val extra: ExtraData? = extra ?: extraData
}
