package unnamed;

import java.util.Date;

/**
 * A saved voice of My Creations; selected marks the one that plays.
 */
public class VoiceItem {
    public String name;
    public Date date;
    public String path;
    public boolean selected;

    public VoiceItem(String name, Date date, String path) {
        this.name = name;
        this.date = date;
        this.path = path;
    }
}
