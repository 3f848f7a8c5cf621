package com.lordafen.aepssdk.util.xml

/**
 * Builds the PID_OPTIONS XML handed to the RD service's CAPTURE intent (PidOptions ver 1.0, PID
 * version 2.0, XML format). Every value is written as given.
 */
class PidOptionsBuilder {
    var fCount: String = "1"
    var fType: String = "0"
    var iCount: String = "0"
    var posh: String = "UNKNOWN"
    var timeout: String = "10000"
    var wadh: String = ""
    var env: String = "P"

    fun build(): String {
        return "<PidOptions ver=\"1.0\"><Opts env=\"$env\" fCount=\"$fCount\" fType=\"$fType\" iCount=\"$iCount\" " +
                "pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"$timeout\" wadh=\"$wadh\" posh=\"$posh\" />" +
                "</PidOptions>"
    }
}
