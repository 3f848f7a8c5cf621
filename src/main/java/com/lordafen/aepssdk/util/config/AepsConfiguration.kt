/*
 * Immutable set of SDK options built with a fluent Builder. Each setter stores one value and
 * returns the same builder, and build copies whatever was set into read-only properties. Options
 * never set stay null, so readers must handle null for every property.
 */
package com.lordafen.aepssdk.util.config

import com.lordafen.aepssdk.data.RetailerDetail

internal class AepsConfiguration private constructor(builder: Builder) {

    val doRootCheck: Boolean? = builder.doRootCheck
    val doVersionCheck: Boolean? = builder.doVersionCheck
    val doTestDeviceCheck: Boolean? = builder.doTestDeviceCheck
    val sslPinningConfiguration: SslPinningConfiguration? = builder.sslPinningConfiguration
    val retailerDetail: RetailerDetail? = builder.retailerDetail

    /**
     * The setters are private, so values can only be assigned through the chained methods below.
     */
    internal class Builder {
        var doTestDeviceCheck: Boolean? = null
            private set
        var doRootCheck: Boolean? = null
            private set
        var doVersionCheck: Boolean? = null
            private set
        var sslPinningConfiguration: SslPinningConfiguration? = null
            private set
        var retailerDetail: RetailerDetail? = null
            private set


        fun doRootCheck(doRootCheck: Boolean): Builder {
            this.doRootCheck = doRootCheck
            return this
        }

        fun doTestDeviceCheck(doTestDeviceCheck: Boolean): Builder {
            this.doTestDeviceCheck = doTestDeviceCheck
            return this
        }

        fun doVersionCheck(doVersionCheck: Boolean): Builder {
            this.doVersionCheck = doVersionCheck
            return this
        }

        fun sslPinning(sslPinning: SslPinningConfiguration): Builder {
            sslPinningConfiguration = sslPinning
            return this
        }

        fun retailerDetail(retailerDetail: RetailerDetail): Builder {
            this.retailerDetail = retailerDetail
            return this
        }

        /**
         * The constructor reads the builder once, so changing the builder afterwards does not
         * alter configurations already built.
         */
        fun build(): AepsConfiguration {
            return AepsConfiguration(this)
        }
    }
}
