/* Stand-in for the AWS Android SDK's com.amazonaws.regions.Regions (the region names in use). */
package com.amazonaws.regions

enum class Regions(val regionName: String) {
    US_EAST_1("us-east-1"),
    AP_NORTHEAST_1("ap-northeast-1"),
}
