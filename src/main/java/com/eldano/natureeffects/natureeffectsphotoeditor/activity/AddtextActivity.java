/*
 * Builds one styled text item for the photo editor and passes it on to EditActivity when the user
 * taps done. onCreate binds the views and fills three option strips: fonts from assets, solid
 * colour swatches from GradientPalettes, and pattern thumbnails from the shared
 * BitmapLoader.patterns list. A single onClick switches between the option panels and applies the
 * fourteen gradient buttons. Each choice restyles the static previewText and records its setting
 * in the fields textColor, fontIndex, patternIndex, gradientIndex, useGradient and usePattern. The
 * done menu item reads those fields together with the static defaultText. onCreate must run
 * bindViews before anything touches a view, and initPatternList before populatePatternList, which
 * reads the list it fills.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldano.natureeffects.natureeffectsphotoeditor.R;
import com.eldano.natureeffects.natureeffectsphotoeditor.model.PatternItem;
import com.eldano.natureeffects.natureeffectsphotoeditor.utils.BitmapLoader;
import com.eldano.natureeffects.natureeffectsphotoeditor.util.GradientPalettes;

import java.util.ArrayList;

/**
 * Acts as the click listener for every button that bindViews registers. onClick tells the buttons
 * apart by view id, while the font, colour and pattern items built in code get their own anonymous
 * listeners.
 */
public class AddtextActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    LinearLayout colorPalette, multiColorPalette;
    HorizontalScrollView styleScroll,colorScroll,patternScroll;
    /**
     * Static, so it points at the view bound by whichever instance last ran bindViews. It holds
     * the list of stored messages that the templates button reveals.
     */
    public static RecyclerView recyclerMessages;
    ImageView backColorPaletteButton,backMultiColorPaletteButton,multiColorSelectButton,rainbowColorButton,yellowOrangeButton,
            redBlueButton,orangePinkButton,tealGreyButton,cyanBlueButton,yellowGreenButton,ltBlueGreenButton,dpOrangeBlueGreyButton,
            dpOrangePurpleButton,tealPinkButton,purpleOrangeButton,tealLightBlueButton,cyanLightGreenButton,addNewTextButton,setStyleTextButton,setColorTextButton,templatesButton,patternButton;

    /**
     * Static, so a value set by one instance is still there when the next instance starts. It
     * begins as "hello" and is the text that done sends.
     */
    public static String defaultText = "hello";
    /**
     * Static and set by bindViews. Every styling step changes this view directly: its text,
     * typeface, colour and paint shader.
     */
    public static TextView previewText;

     /**
      * bindViews never binds this field. showAddTextDialog rebinds it each time it runs, so the OK
      * handler always reads the field of the newest dialog.
      */
     EditText textInput;

      /**
       * textColor starts black, the colour the preview starts with, until a solid color is
       * picked. The other three start at 0, and fontIndex 0 matches the font set at the end of
       * onCreate.
       */
      int textColor = Color.BLACK, sourceId,fontIndex, patternIndex = 0;

     /**
      * Set only by the gradient buttons. applyColor and a pattern tap clear it, and applyGradient
      * does nothing while it is false.
      */
     boolean useGradient = false;
     /**
      * Set by a pattern tap and cleared only by applyColor. A gradient button leaves it as it was.
      */
     boolean usePattern = false;
     /**
      * Holds 0 to 13, one value per gradient button in the order of the onClick cases. It is sent
      * on done even when useGradient is false.
      */
     int gradientIndex = 0;

    /**
     * Looks up every view and registers this activity as the listener for 22 buttons: 14
     * gradients, the five tool buttons and the three palette navigation buttons. Calling it again
     * rebinds the same ids and replaces the listeners instead of adding to them.
     */
    private void bindViews() {

        recyclerMessages = findViewById(R.id.recviewmessages);
        toolbar = findViewById(R.id.addtext_toolbar);

        colorPalette = findViewById(R.id.layout_colorplatteADDTEXT);
        multiColorPalette = findViewById(R.id.layout_multicolorplatteADDTEXT);
        backColorPaletteButton = findViewById(R.id.btn_backcolorplatterADDTEXT);
        backMultiColorPaletteButton = findViewById(R.id.btn_backmulticolorplatterADDTEXT);
        multiColorSelectButton = findViewById(R.id.btn_multicolorcolorselectADDTEXT);

        rainbowColorButton = findViewById(R.id.btn_rainbowcolorADDTEXT);
        yellowOrangeButton = findViewById(R.id.btn_yelloworangecolorADDTEXT);
        redBlueButton = findViewById(R.id.btn_redbluecolorADDTEXT);
        orangePinkButton = findViewById(R.id.btn_orangepinkcolorADDTEXT);
        tealGreyButton = findViewById(R.id.btn_tealgreycolorADDTEXT);
        cyanBlueButton = findViewById(R.id.btn_cyanbluecolorADDTEXT);
        yellowGreenButton = findViewById(R.id.btn_yellowgreencolorADDTEXT);
        ltBlueGreenButton = findViewById(R.id.btn_ltbluegreencolorADDTEXT);
        dpOrangeBlueGreyButton = findViewById(R.id.btn_dporangebluegreycolorADDTEXT);
        dpOrangePurpleButton = findViewById(R.id.btn_dporangepurplecolorADDTEXT);
        tealPinkButton = findViewById(R.id.btn_tealpinkcolorADDTEXT);
        purpleOrangeButton = findViewById(R.id.btn_purpleorangecolorADDTEXT);
        tealLightBlueButton = findViewById(R.id.btn_teallightbluecolorADDTEXT);
        cyanLightGreenButton = findViewById(R.id.btn_cyanlightgreencolorADDTEXT);

        rainbowColorButton.setOnClickListener(this);
        yellowOrangeButton.setOnClickListener(this);
        redBlueButton.setOnClickListener(this);
        orangePinkButton.setOnClickListener(this);
        tealGreyButton.setOnClickListener(this);
        cyanBlueButton.setOnClickListener(this);
        yellowGreenButton.setOnClickListener(this);
        ltBlueGreenButton.setOnClickListener(this);
        dpOrangeBlueGreyButton.setOnClickListener(this);
        dpOrangePurpleButton.setOnClickListener(this);
        tealPinkButton.setOnClickListener(this);
        purpleOrangeButton.setOnClickListener(this);
        tealLightBlueButton.setOnClickListener(this);
        cyanLightGreenButton.setOnClickListener(this);

        addNewTextButton = findViewById(R.id.btn_addnewtext);
        templatesButton = findViewById(R.id.btn_textetmplates);
        setStyleTextButton = findViewById(R.id.btn_setstyletext);
        setColorTextButton = findViewById(R.id.btn_setcolortext);
        patternButton = findViewById(R.id.btn_setpatterntext);

        previewText = findViewById(R.id.txt_previewtext);

        patternScroll = findViewById(R.id.hscrollview_pattern);
        colorScroll = findViewById(R.id.hscrollview_color);
        styleScroll = findViewById(R.id.hscrollview_style);

        // Starts with the templates list shown and the preview hidden. onCreate reverses both
        // right after its own calls to bindViews.
        previewText.setVisibility(View.GONE);
        recyclerMessages.setVisibility(View.VISIBLE);

        addNewTextButton.setOnClickListener(this);
        templatesButton.setOnClickListener(this);
        setStyleTextButton.setOnClickListener(this);
        setColorTextButton.setOnClickListener(this);
        patternButton.setOnClickListener(this);
        backColorPaletteButton.setOnClickListener(this);
        backMultiColorPaletteButton.setOnClickListener(this);
        multiColorSelectButton.setOnClickListener(this);
    }

    /**
     * Adds one "Text" sample per font in BitmapLoader.fontNames, loaded from the assets folder
     * "style/". A tap stores the index for the done action and applies the font to the preview.
     * Any exception, such as a missing font asset, skips the addView below, so the strip is left
     * out entirely.
     */
    private void populateFontList() {
        try {

            // One horizontal row holds all the samples and becomes the single child of
            // styleScroll.
            LinearLayout fontLayout = new LinearLayout(this);
            fontLayout.setOrientation(LinearLayout.HORIZONTAL);
            fontLayout.setGravity(Gravity.CENTER);

            for (int i = 0; i < BitmapLoader.fontNames.length; i++) {
                TextView textView = new TextView(this);
                fontLayout.addView(textView);
                textView.setText("Text");
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(24);
                // Each sample is drawn in its own font, so the user sees the face before picking
                // it.
                textView.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + BitmapLoader.fontNames[i]));
                textView.setPadding(20, 8, 20, 8);
                // The same grey is set on the shared row on every pass, so the loop count does not
                // change the result.
                fontLayout.setBackgroundColor(Color.parseColor("#e6e6e6"));
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // A final copy of i is needed because the anonymous listener captures the loop
                // value.
                final int position=i;

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        LoadingHelper.onUserAction(AddtextActivity.this);
                        // Only the index is stored for done. The typeface itself is loaded from
                        // the asset again on each tap instead of being reused from the sample.
                        fontIndex = position;
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + BitmapLoader.fontNames[position]));
                    }
                });
            }

            // A HorizontalScrollView accepts only one direct child, so a second call would throw
            // here and be caught. This call runs once per onCreate.
            styleScroll.addView(fontLayout);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one tinted swatch per colour in GradientPalettes.getColors(). A tap passes that colour
     * to applyColor. An empty list adds nothing, so the colour strip stays empty.
     */
    private void populateColorList() {
        try {

            if (!GradientPalettes.getColors().isEmpty()) {
                LinearLayout colorsLayout = new LinearLayout(this);
                colorsLayout.setOrientation(LinearLayout.HORIZONTAL);

                for (int i = 0; i < GradientPalettes.getColors().size(); i++) {
                    ImageView itemView = new ImageView(this);
                    // Ids 0, 1, 2 and so on. Each swatch has its own listener, so these ids never
                    // go through the activity's onClick.
                    itemView.setId(i);
                    // The colour int is kept in the tag and read back by the (int) cast in the
                    // listener. No index has to be captured.
                    itemView.setTag(GradientPalettes.getColors().get(i));
                    itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    itemView.setImageResource(R.drawable.img_color);
                    // MULTIPLY tints the shared img_color drawable with the swatch colour, so one
                    // image serves every swatch.
                    itemView.setColorFilter(new PorterDuffColorFilter(GradientPalettes.getColors().get(i),
                            PorterDuff.Mode.MULTIPLY));
                    colorsLayout.addView(itemView);
                    itemView.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            LoadingHelper.onUserAction(AddtextActivity.this);

                            // The cast unboxes the Integer stored in the tag.
                            int color = (int) v.getTag();

                            applyColor(color);

                        }
                    });

                }

                colorScroll.addView(colorsLayout);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows one 100x100 px thumbnail per entry of BitmapLoader.patterns, decoded at a requested
     * 90x90. A tap tiles the full-size resource over the preview text as a paint shader. If the
     * list is empty, only an empty row is added.
     */
    private void populatePatternList() {
        try {

            LinearLayout patternsLayout = new LinearLayout(this);
            patternsLayout.setOrientation(LinearLayout.HORIZONTAL);

            // Reads the shared list, so initPatternList must already have filled it.
            for (int i = 0; i < BitmapLoader.patterns.size(); i++) {
                ImageView patternItemView = new ImageView(this);
                patternItemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                patternItemView.setImageBitmap(BitmapLoader.decodeScaledBitmap(getResources(), BitmapLoader.patterns.get(i).getResId(), 90, 90));
                patternsLayout.addView(patternItemView);
                patternItemView.setLayoutParams(new LinearLayout.LayoutParams(100, 100));

                final int position = i;

                patternItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        LoadingHelper.onUserAction(AddtextActivity.this);

                        // The preview is set to its own text and then to defaultText. After a tap
                        // it therefore always shows defaultText under the new pattern.
                        applyText(previewText.getText().toString());
                        previewText.setText(defaultText);

                        // The full resource is decoded on every tap, not the scaled thumbnail, so
                        // the tile is drawn at its natural size.
                        Bitmap patternBitmap = BitmapFactory
                                .decodeResource(getResources(), BitmapLoader.patterns.get(position).getResId());

                        BitmapShader pattern = new BitmapShader(patternBitmap,
                                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                        previewText.getPaint().setShader(pattern);

                        // Indexes BitmapLoader.patterns and is sent on done. useGradient is
                        // cleared so that done reports the pattern, not an earlier gradient.
                        patternIndex = position;
                        usePattern = true;
                        useGradient = false;
                    }
                });
            }
            patternScroll.addView(patternsLayout);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the shared static BitmapLoader.patterns with the 52 pattern drawables in order. It
     * only does so while the list is empty, so starting this activity again does not add
     * duplicates.
     */
    private void initPatternList() {
        try {

            if (BitmapLoader.patterns.isEmpty()) {

                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern1));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern2));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern3));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern4));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern5));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern6));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern7));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern8));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern9));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern10));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern11));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern12));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern13));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern14));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern15));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern16));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern17));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern18));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern19));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern20));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern21));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern22));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern23));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern24));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern25));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern26));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern27));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern28));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern29));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern30));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern31));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern32));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern33));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern34));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern35));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern36));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern37));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern38));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern39));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern40));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern41));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern42));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern43));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern44));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern45));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern46));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern47));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern48));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern49));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern50));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern51));
                BitmapLoader.patterns.add(new PatternItem(R.drawable.pattern52));

            }
        }catch (Exception e){
            e.printStackTrace();
            }
    }

    /**
     * Any non-empty value becomes the preview text. An empty value makes the preview re-set its
     * current text instead. Both callers pass the preview's own text, so either way the text is
     * written back unchanged. A null value throws inside the try and is only printed.
     */
    private void applyText(String value) {

        try {

            if (!value.equals("")) {
                previewText.setText(value);
            } else {
                previewText.setText(previewText.getText().toString());
            }
        }catch (Exception e){
            e.printStackTrace();
            }
    }

    private void applyColor(int value){
        try {
        // A solid color replaces any gradient or pattern shader
        if (useGradient || usePattern) {
            previewText.getPaint().setShader(null);
            previewText.setTextColor(value);
            // textColor is updated in both branches, so done always carries the last solid colour
            // picked, or black if none was.
            textColor = value;
            useGradient = false;
            usePattern = false;
        } else {
            previewText.setTextColor(value);
            textColor = value;
        }
        }catch (Exception e){
            e.printStackTrace();
            }
    }

    /**
     * Works only while useGradient is true, which every gradient button sets just before calling.
     * Indexes 0 to 13 select a palette. Any other index leaves an empty array, and LinearGradient
     * rejects fewer than two colours, so the exception is caught and the preview is left
     * unchanged.
     */
    public void applyGradient(int index) {

        int[] gradient = new int[0];

        try {
            if (useGradient) {
                LoadingHelper.onUserAction(AddtextActivity.this);
                if (index == 0) {
                    gradient = GradientPalettes.getRainbowGradient();
                } else if (index == 1) {
                    gradient = GradientPalettes.getYellowOrangeGradient();
                } else if (index == 2) {
                    gradient = GradientPalettes.getRedBlueGradient();
                } else if (index == 3) {
                    gradient = GradientPalettes.getOrangePinkGradient();
                } else if (index == 4) {
                    gradient = GradientPalettes.getTealGreyGradient();
                } else if (index == 5) {
                    gradient = GradientPalettes.getCyanBlueGradient();
                } else if (index == 6) {
                    gradient = GradientPalettes.getYellowGreenGradient();
                } else if (index == 7) {
                    gradient = GradientPalettes.getLtBlueGreenGradient();
                } else if (index == 8) {
                    gradient = GradientPalettes.getDpOrangeBlueGreyGradient();
                } else if (index == 9) {
                    gradient = GradientPalettes.getDpOrangePurpleGradient();
                } else if (index == 10) {
                    gradient = GradientPalettes.getTealPinkGradient();
                } else if (index == 11) {
                    gradient = GradientPalettes.getPurpleOrangeGradient();
                } else if (index == 12) {
                    gradient = GradientPalettes.getTealLightBlueGradient();
                } else if (index == 13) {
                    gradient = GradientPalettes.getCyanLightGreenGradient();
                }

                // Runs top to bottom from y 0 to y 150 px, with the colours evenly spaced because
                // positions is null. MIRROR reflects it beyond that: y 0 gets the first colour, y
                // 150 the last, and y 300 the first again.
                Shader shader = new LinearGradient(0, 0, 0, 150, gradient, null, Shader.TileMode.MIRROR);
                Matrix matrix = new Matrix();
                matrix.setRotate(180f);
                shader.setLocalMatrix(matrix);

                // Software layer so the shader is drawn on the text
                previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, previewText.getPaint());
                // The text is written back before the new shader goes on the paint.
                applyText(previewText.getText().toString());
                previewText.getPaint().setShader(shader);

            }
        }catch (Exception e){
            e.printStackTrace();
            }

    }

    /**
     * Asks for new text. OK with an empty field opens a fresh dialog with the error marked on its
     * field, so an empty string never reaches defaultText. Otherwise the text becomes both the preview and
     * defaultText.
     */
    private void showAddTextDialog() {
        try {
            // Builds a new dialog on every call. The empty-text case below depends on this when it
            // calls the method again.
            LayoutInflater li = LayoutInflater.from(this);

            // Inflated with no parent because the dialog supplies the container through setView.
            View promptViews = li.inflate(R.layout.addtext_edittext, null, false);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);

            dialogBuilder.setTitle("Add New Text");
            dialogBuilder.setView(promptViews);

            textInput = promptViews.findViewById(R.id.edt_addtext);

            textInput.requestFocus();
            textInput.setHint("Enter Text");
            textInput.setTextColor(Color.parseColor("#4d6571"));

            dialogBuilder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                            LoadingHelper.onUserAction(AddtextActivity.this);

                            String text = textInput.getText().toString();

                            // Only an exactly empty string is refused. Text made only of spaces is
                            // accepted.
                            if (text.equals("")) {
                                // The recursive call rebinds textInput before it returns, so the
                                // error below lands on the new dialog's field and not on the one
                                // just closed.
                                showAddTextDialog();
                                textInput.setError("* Text Required");
                            } else {
                                // Only the text changes. Font, colour, gradient and pattern stay
                                // as they were.
                                previewText.setText(text);
                                defaultText = text;
                            }
                        }
                    });
            dialogBuilder.setNegativeButton("CANCEL",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Cancel leaves both the preview and defaultText unchanged.
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();

        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        LoadingHelper.onUserAction(this);
    }

    @Override
    public void onClick(View view) {
        // Four panels share the bottom area: colorPalette, multiColorPalette, styleScroll and
        // patternScroll. Each tool button toggles its own panel and hides some of the others.
        switch (view.getId()){
            case R.id.btn_addnewtext:
                LoadingHelper.onUserAction(this);
                // Shows the preview in place of the templates list before the dialog opens, so the
                // dialog's result is visible straight away.
                previewText.setVisibility(View.VISIBLE);
                recyclerMessages.setVisibility(View.GONE);
                showAddTextDialog();
                break;
            case R.id.btn_textetmplates:
                LoadingHelper.onUserAction(this);
                // Swaps the preview for the stored-message list. The message adapter handles what
                // happens next.
                previewText.setVisibility(View.GONE);
                recyclerMessages.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_setcolortext:
                LoadingHelper.onUserAction(this);
                if (colorPalette.getVisibility() == View.GONE) {
                    colorPalette.setVisibility(View.VISIBLE);
                } else {
                    colorPalette.setVisibility(View.GONE);
                }
                // This case hides the pattern and style strips but leaves multiColorPalette as it
                // was.
                patternScroll.setVisibility(View.GONE);
                styleScroll.setVisibility(View.GONE);
                break;

            case R.id.btn_setstyletext:
                LoadingHelper.onUserAction(this);
                // Both branches hide the other three panels. Only styleScroll's visibility depends
                // on its previous state.
                if (styleScroll.getVisibility() == View.GONE) {
                    patternScroll.setVisibility(View.GONE);
                    colorPalette.setVisibility(View.GONE);
                    multiColorPalette.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.VISIBLE);
                } else {
                    styleScroll.setVisibility(View.GONE);
                    colorPalette.setVisibility(View.GONE);
                    multiColorPalette.setVisibility(View.GONE);
                    patternScroll.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_setpatterntext:
                LoadingHelper.onUserAction(this);
                if (patternScroll.getVisibility() == View.GONE) {
                    patternScroll.setVisibility(View.VISIBLE);
                } else {
                    patternScroll.setVisibility(View.GONE);
                }
                // Showing or hiding the pattern strip always closes the other three panels.
                colorPalette.setVisibility(View.GONE);
                multiColorPalette.setVisibility(View.GONE);
                styleScroll.setVisibility(View.GONE);
                break;
            case R.id.btn_backcolorplatterADDTEXT:
                LoadingHelper.onUserAction(this);
                colorPalette.setVisibility(View.GONE);
                break;
            case R.id.btn_backmulticolorplatterADDTEXT:
                LoadingHelper.onUserAction(this);
                // Swaps back only when the multicolour panel is actually showing. Otherwise the
                // tap does nothing.
                if (multiColorPalette.getVisibility() == View.VISIBLE) {
                    multiColorPalette.setVisibility(View.GONE);
                    colorPalette.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_multicolorcolorselectADDTEXT:
                LoadingHelper.onUserAction(this);
                // Moves from the solid palette to the gradient palette only when the solid palette
                // is open.
                if (colorPalette.getVisibility() == View.VISIBLE) {
                    colorPalette.setVisibility(View.GONE);
                    multiColorPalette.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btn_rainbowcolorADDTEXT:
                LoadingHelper.onUserAction(this);
                // The flag must be set before the call, because applyGradient returns at once
                // while useGradient is false. usePattern is left as it was.
                useGradient = true;
                gradientIndex = 0;
                applyGradient(gradientIndex);
                break;
            case R.id.btn_yelloworangecolorADDTEXT:
                LoadingHelper.onUserAction(this);
                useGradient = true;
                gradientIndex = 1;
                applyGradient(gradientIndex);
                break;
            case R.id.btn_redbluecolorADDTEXT:
                LoadingHelper.onUserAction(this);
                useGradient = true;
                gradientIndex = 2;
                applyGradient(gradientIndex);
                break;
            case R.id.btn_orangepinkcolorADDTEXT:
                LoadingHelper.onUserAction(this);
                useGradient = true;
                gradientIndex = 3;
                applyGradient(gradientIndex);
                break;
            case R.id.btn_tealgreycolorADDTEXT:
                LoadingHelper.onUserAction(this);
                useGradient = true;
                gradientIndex = 4;
                applyGradient(gradientIndex);
                break;
            case R.id.btn_cyanbluecolorADDTEXT:
                LoadingHelper.onUserAction(this);
                useGradient = true;
                gradientIndex = 5;
                applyGradient(gradientIndex);
                break;

            case R.id.btn_yellowgreencolorADDTEXT:
                LoadingHelper.onUserAction(this);
                useGradient = true;
                gradientIndex = 6;
                applyGradient(gradientIndex);
                break;
            case R.id.btn_ltbluegreencolorADDTEXT:
                LoadingHelper.onUserAction(this);
                useGradient = true;
                gradientIndex = 7;
                applyGradient(gradientIndex);
                break;
            case R.id.btn_dporangebluegreycolorADDTEXT:
                LoadingHelper.onUserAction(this);
                useGradient = true;
                gradientIndex = 8;
                applyGradient(gradientIndex);
                break;
            case R.id.btn_dporangepurplecolorADDTEXT:
                LoadingHelper.onUserAction(this);
                useGradient = true;
                gradientIndex = 9;
                applyGradient(gradientIndex);
                break;
            case R.id.btn_tealpinkcolorADDTEXT:
                LoadingHelper.onUserAction(this);
                useGradient = true;
                gradientIndex = 10;
                applyGradient(gradientIndex);
                break;
            case R.id.btn_purpleorangecolorADDTEXT:
                LoadingHelper.onUserAction(this);
                useGradient = true;
                gradientIndex = 11;
                applyGradient(gradientIndex);
                break;
            case R.id.btn_teallightbluecolorADDTEXT:
                LoadingHelper.onUserAction(this);
                useGradient = true;
                gradientIndex = 12;
                applyGradient(gradientIndex);
                break;
            case R.id.btn_cyanlightgreencolorADDTEXT:
                LoadingHelper.onUserAction(this);
                useGradient = true;
                gradientIndex = 13;
                applyGradient(gradientIndex);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_addtext);

        // Binds the views first, because every later step, including the intent handling, writes
        // to them.
        bindViews();

        // A missing "id" extra gives 0. Only the value 1 makes the "texttosend" extra fill the
        // preview and defaultText, which done sends.
        sourceId = getIntent().getIntExtra("id", 0);

        if (sourceId == 1) {
            // A missing "texttosend" extra gives null here, and that null becomes both the preview
            // text and defaultText.
            String text = getIntent().getStringExtra("texttosend");
            // Repeats the lookups and listener registration already done above, which resets the
            // preview and list visibility. The lines after this block set them again.
            bindViews();
            previewText.setText(text);
            defaultText = text;
        }

        // Overrides the visibility bindViews set, so the preview is what the user sees on start.
        previewText.setVisibility(View.VISIBLE);
        recyclerMessages.setVisibility(View.GONE);

        // Messages are read once, with the store opened and closed around the read. The list shows
        // that snapshot for the life of the activity.
        MessageStore db = MessageStore.getInstance(this);
        db.open();
        ArrayList<String> messages = db.getMessages();
        db.close();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerMessages.setLayoutManager(mLayoutManager);
        RecyclerView.Adapter mAdapter = new MessageAdapter(this, messages);
        recyclerMessages.setAdapter(mAdapter);

        // Builds the font, colour and pattern strips after the views are bound. initPatternList
        // has to run before populatePatternList.
        populateFontList();
        populateColorList();
        initPatternList();
        populatePatternList();

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("ADD TEXT");
            toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_back));
            // The toolbar's back arrow finishes the activity without sending anything, like the
            // back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // This applies font 0 to match the default fontIndex. It sits outside any try, so
        // BitmapLoader.fontNames must hold at least one entry or onCreate throws.
        previewText.setTypeface(Typeface.createFromAsset(getAssets(),"style/"+BitmapLoader.fontNames[0]));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.addtext_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.addtext_done:
                LoadingHelper.onUserAction(AddtextActivity.this);

                // The text sent is defaultText, which the text loaded from the intent, the add-text
                // dialog's OK and a template tap set. Both style flags are passed as they stand, and
                // both can be true, because the gradient buttons set useGradient without clearing
                // usePattern.
                EditActivity.addTextFromContext(getApplicationContext(), defaultText, textColor,
                        fontIndex, patternIndex, usePattern, gradientIndex, useGradient);

                // Finishes right after handing the values over, so the activity is not left open
                // behind EditActivity.
                finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
