/*
 * Holds nullable plan settings; distances stays one unparsed string here.
 */
package app.db

import java.util.Date

data class DBPlan(
        var planId:Int?=null,
        var planName:String?=null,
        var bookId:Int?=null,
        var countPerDay:Int?=null,
        var startDate:Date?=null,
        var distances:String?=null,
        var process:Int?=null
)
