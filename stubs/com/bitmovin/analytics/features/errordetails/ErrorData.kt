// Stand-in for the Bitmovin analytics collector's ErrorData (error details attached to an impression
// error); the collector is not on Maven Central.
package com.bitmovin.analytics.features.errordetails

class ErrorData
