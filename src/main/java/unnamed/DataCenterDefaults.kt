/*
 * Sets the MoEngage DataCenter used by default to DATA_CENTER_1.
 */
package unnamed

import com.moengage.core.DataCenter as x22

val defaultDataCenter = x22.DATA_CENTER_1
