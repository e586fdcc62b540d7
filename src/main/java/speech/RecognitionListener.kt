package speech

/** Events of SpeechManager: recording the user's voice and playing it back to compare. */
interface RecognitionListener {
    fun onRecordStarted(word: String)
    fun onRecordFinished(word: String)
    fun onContrastStarted(word: String)
    fun onContrastFinished(word: String)
}
