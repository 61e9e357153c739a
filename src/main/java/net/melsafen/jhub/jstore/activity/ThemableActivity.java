package net.melsafen.jhub.jstore.activity;

/**
 * Contract for activities that delegate to ThemableActivityDecorator.
 */
public interface ThemableActivity {
    
    // sets the theme of the activity
    void setTheme();
    
    // init common buttons in activity
    void initCommonBtns();

}
