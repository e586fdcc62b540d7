package download

/**
 * Whoever fetches files by URL through DownloadHelper's `download` (the Polly sound source).
 */
interface Downloader
