/* Stand-in for Tencent COS Android SDK (com.tencent.cos.xml.model.object): HEAD of one object. */
package com.tencent.cos.xml.model.`object`

import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult

class HeadObjectRequest(bucket: String, val cosPath: String) : CosXmlRequest(bucket)

class HeadObjectResult : CosXmlResult()
