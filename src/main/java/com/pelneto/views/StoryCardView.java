/*
 * A LinearLayout base for story cards that holds the state read by overflow menus and actions: the
 * bound story and its position, the card type string, the action handler, display flags and the
 * hosting activity. Each constructor runs initView, which sets elevation to 0 and seeds the
 * premium flag from the settings model. Binding, lifecycle and rendering hooks have empty bodies
 * here, so subclasses can override them. A static helper builds a scale matrix for bitmaps.
 */
package com.pelneto.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelneto.comments.CardProperties;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.Post;
import com.pelneto.util.AppContext;
import com.pelneto.web.handlers.StoryActionHandler;

import java.util.List;

public class StoryCardView extends LinearLayout {

    /**
     * Read by the overflow menu on each click and passed with the story to the action handler.
     */
    private int position;
    private Post story;

    private Post secondaryStory;
    private CardProperties viewConfig;
    private StoryActionHandler webSource;
    private androidx.appcompat.app.AppCompatActivity activity;
    private CardActionListener listener;

    /**
     * Null until setType is called; the overflow menu compares it without a null check, so it must
     * be set before a menu opens.
     */
    private String type;
    private boolean selected = false;
    private boolean expanded = false;
    /**
     * Seeded from settings in initView and can later be replaced by setPremium.
     */
    private boolean premium;
    private boolean compact;
    /**
     * Starts true; mzP cards with this set to false get the "Remove story" item in the overflow
     * menu.
     */
    private boolean visible = true;
    private boolean preview;

    public StoryCardView(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        AppContext.getInstance();
        setElevation(0);
        this.premium = SettingsModel.getInstance().getSettings().isPremium();

    }

    public void setWebSource(StoryActionHandler webSource){
        this.webSource = webSource;
    }

    /**
     * Protected, so only subclasses and this package can change which story the card holds.
     */
    protected void setStory(Post story){
        this.story = story;
    }

    public void setPremium(boolean flag){
        this.premium = flag;
    }

    public void setCompact(boolean flag){
        this.compact = flag;
    }

    /**
     * Only stores a flag; the view's own visibility, as set through setVisibility, is not touched.
     */
    public void setVisible(boolean flag){
        this.visible = flag;
    }

    public androidx.appcompat.app.AppCompatActivity getActivity(){
        return  activity;
    }

    public CardProperties getViewConfig(){
        return viewConfig;
    }

    public StoryActionHandler getWebSource(){
        return webSource;
    }

    public CardActionListener getListener(){
        return listener;
    }

    public String getType(){
        return type;
    }

    public Post getSecondaryStory(){
        return secondaryStory;
    }

    public int getPosition(){
        return position;
    }

    public Post getStory(){
        return story;
    }

    public boolean isCardSelected(){
        return selected;
    }

    public boolean isPremium(){
        return premium;
    }

    public boolean isCompact(){
        return compact;
    }

    public boolean isVisible(){
        return visible;
    }

    public void setListener(CardActionListener actionTaken){
        this.listener = actionTaken;
    }

    public void setCardSelected(boolean flag){
        this.selected = flag;
    }

    protected void setPosition(int position){
        this.position = position;
    }

    public void setType(String type){
        this.type = type;
    }

    public void setSecondaryStory(Post secondaryStory){
        this.secondaryStory = secondaryStory;
    }

    /**
     * init() runs immediately, so a null config throws here.
     */
    public void setViewConfig(CardProperties viewConfig){
        this.viewConfig = viewConfig;
        this.viewConfig.init();
    }

    public StoryCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void bindStory(Post s, final int position){}

    public void bindStories(List<Post> stories, boolean topStory, boolean firstItem, boolean targetForEdit){}

    public void onSelectionChanged(boolean selected){

    }

    public void onDetach() {

    }

    public void onPause(){

    }

    public void onResume(){

    }

    public void onRecycle(){}

    public void onTextUpdated(String style){

    }

    public void setCardStyle(String style){}

    public void render(){}

    // scales to the given width, stretching vertically if the image would not fill the height
    public static Matrix createScaleMatrix(Bitmap b, int width, int height){
        Matrix matrix = new Matrix();

        // A null bitmap yields the identity matrix.
        if(b==null) return matrix;
        float imageWidth = b.getWidth();
        float imageHeight = b.getHeight();

        // Example: a 100x50 bitmap into 200x150 gives scaleX 2; since 2 times 50 is 100, under
        // 150, scaleY becomes 3 and the image stretches vertically; into 200x80 both stay 2.
        float matrixScaleX = width/imageWidth;
        float matrixScaleY = matrixScaleX;

        Matrix m = new Matrix();

        if (matrixScaleY*imageHeight < height){
            matrixScaleY = height/imageHeight;
        }

        // Scaling a fresh identity matrix gives a pure scale about the origin, with no
        // translation.
        m.postScale(matrixScaleX, matrixScaleY);
        return m;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Whether the card only previews a story (no screen marks a card so yet: reads false). */
    public boolean isPreview() {
        return preview;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public StoryCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setActivity(androidx.appcompat.app.AppCompatActivity activity) {
        this.activity = activity;
    }
}
