/* Stand-in for the QQ Open SDK (com.tencent.connect.common.Constants): the login option keys. */
package com.tencent.connect.common

object Constants {
    const val KEY_SCOPE = "scope"
    const val KEY_QRCODE = "qrcode"
    const val KEY_RESTORE_LANDSCAPE = "restore_landscape"
}
