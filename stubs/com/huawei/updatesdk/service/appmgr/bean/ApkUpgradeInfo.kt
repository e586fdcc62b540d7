/* Stand-in for Huawei's update SDK record of an available update (see com.huawei.hms.jos.JosApps). */
package com.huawei.updatesdk.service.appmgr.bean

import java.io.Serializable

class ApkUpgradeInfo : Serializable
