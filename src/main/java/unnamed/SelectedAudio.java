package unnamed;

/**
 * The last rendered voice, which the result screen shows.
 */
public class SelectedAudio {
    public static String fileName;
    public static String filePath;
}
