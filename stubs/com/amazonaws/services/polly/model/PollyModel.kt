/* Stand-in for the AWS Android SDK's Polly request model (com.amazonaws.services.polly.model). */
package com.amazonaws.services.polly.model

enum class OutputFormat(private val value: String) {
    Mp3("mp3"), Ogg_vorbis("ogg_vorbis"), Pcm("pcm");
    override fun toString() = value
}

/** The voices in use; each maps to an espeak-ng voice on the local speech server. */
enum class VoiceId(val espeakVoice: String) {
    Joey("en-us+m3"), Joanna("en-us+f3"), Brian("en-gb+m3"), Amy("en-gb+f3");
}

class SynthesizeSpeechPresignRequest {
    var text: String? = null
    var voiceId: VoiceId? = null
    var outputFormat: OutputFormat? = null
    fun withText(text: String) = apply { this.text = text }
    fun withVoiceId(voiceId: VoiceId) = apply { this.voiceId = voiceId }
    fun withOutputFormat(format: OutputFormat) = apply { this.outputFormat = format }
}
