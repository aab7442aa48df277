/* Stand-in for the Valmelor SDK host's payment channels, as its statistics name them. */
package com.valmelor.sdk.internal.stats

enum class PaymentChannel { VALMELOR }
