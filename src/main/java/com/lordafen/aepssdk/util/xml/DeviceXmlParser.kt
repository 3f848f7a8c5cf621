package com.lordafen.aepssdk.util.xml

import android.util.Xml
import com.lordafen.aepssdk.data.CaptureResponse
import com.lordafen.aepssdk.data.DeviceInfo
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/**
 * Reads the XML answers of the RD service: RD_SERVICE_INFO and DEVICE_INFO of the INFO intent and
 * PID_DATA of the CAPTURE intent. Each parse answers null when the text is missing or the element
 * it is about is not found.
 */
class DeviceXmlParser {

    /**
     * The status attribute of the RDService element, e.g. "READY" or "NOTREADY".
     */
    fun parseRdServiceInfo(xml: String?): String? {
        var status: String? = null
        parse(xml) { parser ->
            if (parser.name == "RDService") status = parser.getAttributeValue(null, "status") ?: ""
        }
        return status
    }

    /**
     * The attributes of the DeviceInfo element.
     */
    fun parseDeviceInfo(xml: String?): DeviceInfo? {
        var deviceInfo: DeviceInfo? = null
        parse(xml) { parser ->
            if (parser.name == "DeviceInfo") {
                deviceInfo = DeviceInfo(
                    parser.getAttributeValue(null, "dpId"),
                    parser.getAttributeValue(null, "rdsId"),
                    parser.getAttributeValue(null, "rdsVer"),
                    parser.getAttributeValue(null, "dc"),
                    parser.getAttributeValue(null, "mi"),
                    parser.getAttributeValue(null, "mc"),
                    null
                )
            }
        }
        return deviceInfo
    }

    /**
     * The PidData answer: Resp attributes, DeviceInfo attributes and its srno Param, the Skey
     * (ci attribute and session key text), the Hmac text and the Data block with its type.
     */
    fun parseCaptureResponse(xml: String?): CaptureResponse? {
        val capture = CaptureResponse()
        var found = false
        parse(xml) { parser ->
            when (parser.name) {
                "PidData" -> found = true
                "Resp" -> {
                    capture.errCode = parser.getAttributeValue(null, "errCode")
                    capture.errInfo = parser.getAttributeValue(null, "errInfo")
                    capture.fCount = parser.getAttributeValue(null, "fCount")
                    capture.fType = parser.getAttributeValue(null, "fType")
                    capture.iCount = parser.getAttributeValue(null, "iCount")
                    capture.pCount = parser.getAttributeValue(null, "pCount")
                    capture.pType = parser.getAttributeValue(null, "pType")
                    capture.nmPoints = parser.getAttributeValue(null, "nmPoints")
                    capture.qScore = parser.getAttributeValue(null, "qScore")
                }
                "DeviceInfo" -> {
                    capture.dpID = parser.getAttributeValue(null, "dpId")
                    capture.rdsID = parser.getAttributeValue(null, "rdsId")
                    capture.rdsVer = parser.getAttributeValue(null, "rdsVer")
                    capture.dc = parser.getAttributeValue(null, "dc")
                    capture.mi = parser.getAttributeValue(null, "mi")
                    capture.mc = parser.getAttributeValue(null, "mc")
                }
                "Param" -> if (parser.getAttributeValue(null, "name") == "srno") {
                    capture.srno = parser.getAttributeValue(null, "value")
                }
                "Skey" -> {
                    capture.ci = parser.getAttributeValue(null, "ci")
                    capture.sessionKey = parser.nextText()
                }
                "Hmac" -> capture.hmac = parser.nextText()
                "Data" -> {
                    capture.pidDatatype = parser.getAttributeValue(null, "type")
                    capture.piddata = parser.nextText()
                }
            }
        }
        return if (found) capture else null
    }

    /**
     * Calls onStartTag at each start tag. A parse error ends the walk; what was read until then
     * stays read.
     */
    private fun parse(xml: String?, onStartTag: (XmlPullParser) -> Unit) {
        if (xml.isNullOrBlank()) return
        try {
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(xml))
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) onStartTag(parser)
                event = parser.next()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
