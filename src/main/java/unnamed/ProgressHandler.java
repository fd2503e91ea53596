package unnamed;

/**
 * A screen that follows the playing of the message sound; {@link SoundPlayer} keeps the one it
 * reports to (none while a sound is simply played for an arriving message).
 */
public interface ProgressHandler {
}
