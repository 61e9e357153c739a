package view.tagview;

public interface OnTagClickListener {
    void onTagClick(Tag tag, int position);
}
