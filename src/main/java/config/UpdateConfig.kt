package config

/**
 * How often the server config is fetched again, in hours; TimeGate multiplies the value by 60.
 */
object UpdateConfig {
    @JvmStatic
    fun getIntervalHours(): Int = 2
}
