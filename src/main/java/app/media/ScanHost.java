package app.media;

/**
 * What MediaScanListener is created with. The listener only logs each finished scan and calls
 * nothing on its host, so this carries no members.
 */
public interface ScanHost {
}
