package config

/**
 * How often the server config is fetched again. TimeGate multiplies the value by 60, so it is
 * given in hours despite the name.
 */
object UpdateConfig {
    @JvmStatic
    fun getIntervalMinutes(): Int = 2
}
