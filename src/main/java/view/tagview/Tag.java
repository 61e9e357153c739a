package view.tagview;

/**
 * One chip of a TagView.
 */
public class Tag {
    public String text;

    public Tag(String text) {
        this.text = text;
    }
}
