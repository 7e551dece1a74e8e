/*
 * Runs the photo-editing screen: a base photo in galleryImage, an overlay image, a frame image and
 * stickers added inside mainFrame, where each new one is stacked above the earlier ones.
 * Bottom-bar taps arrive in onClick. Some start another screen for a result, which comes back
 * through onActivityResult under request codes 11 (frame picker), 1 (gallery pick), 2 (crop) and 3
 * (save). Others slide one of three sub panels (effects, overlays, stickers) in or out. The text
 * tool builds a full-screen dialog where the user styles an EditText; saving it snapshots the text
 * frame, trims the transparent margin and adds the result as another sticker. Saving the edit
 * draws mainFrame into the static savedBitmap before opening the save screen, and two interstitial
 * ads are loaded in onCreate and shown after some of these steps once they are ready.
 */
package com.raltania.photolab.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.raltania.photolab.R;
import com.raltania.photolab.adapter.BackgroundAdapter;
import com.raltania.photolab.adapter.BgColorAdapter;
import com.raltania.photolab.adapter.EffectAdapter;
import com.raltania.photolab.adapter.FontAdapter;
import com.raltania.photolab.adapter.OverlayAdapter;
import com.raltania.photolab.adapter.ShadowAdapter;
import com.raltania.photolab.adapter.StickerAdapter;
import com.raltania.photolab.adapter.TextColorAdapter;
import com.raltania.photolab.callback.EditStateListener;
import com.raltania.photolab.common.AppConfig;
import com.raltania.photolab.data.FontFactory;
import com.raltania.photolab.data.OverlayItem;
import com.raltania.photolab.sticker.EditableView;
import com.raltania.photolab.sticker.StickerView;
import com.raltania.photolab.view.HorizontalListView;
import com.raltania.photolab.view.ImageFilters;

import java.io.IOException;
import java.util.ArrayList;

public class EditingActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * galleryImage shows the base photo that every effect is applied to; overlayImage shows the
	 * chosen overlay, with its alpha driven by overlayOpacitySeek; frameImage shows the frame
	 * returned by the frame picker.
	 */
	private ImageView galleryImage, overlayImage, frameImage;
	/**
	 * subBottomLayout is the container that the move and move1 animations slide; overlayPanel is
	 * the overlay sub panel toggled in onClick; the other layouts are bottom-bar buttons that
	 * route to onClick.
	 */
	private LinearLayout subBottomLayout, filterLayout, albumLayout,effectLayout,overlayLayout,stickerLayout,fontLayout,overlayPanel;
	private HorizontalListView effectList,overlayList,stickerList;
	private EffectAdapter effectAdapter;
	private ArrayList<Integer> stickerResources = new ArrayList<>();
	private ArrayList<Integer> effectThumbs = new ArrayList<>();
	private FrameLayout mainFrame;
	/**
	 * Stickers in stacking order, newest or most recently raised last; onTop keeps it in the same
	 * order as their views in mainFrame, and onDelete removes a sticker from both.
	 */
	private ArrayList<View> stickerViews = new ArrayList<>();
	/**
	 * The sticker currently in edit mode, or null until the first sticker is added; selectSticker
	 * and onEdit switch the old one off before replacing it.
	 */
	private StickerView currentSticker;
	private StickerAdapter stickerAdapter;
	private EditableView currentEditable;
	private ArrayList<OverlayItem> overlayItems;
	private OverlayAdapter overlayAdapter;
	private SeekBar overlayOpacitySeek;
	LinearLayout shaderTab;
	LinearLayout colorTab;
	LinearLayout keyboardTab;
	EditText textInput;
	ArrayList<Typeface> fonts;
	ListView fontList;
	ImageView keyboardIcon;
	ImageView colorIcon;
	ImageView textIcon;
	ImageView closeIcon;
	SeekBar textShadowSeek;
	/**
	 * One offset used for both x and y by the shadow-size seek bar and by the shadow colour
	 * gallery; it is progress minus 10, so it runs from -10 to 10.
	 */
	int shadowOffset;
	InputMethodManager inputMethodManager;
	/**
	 * Shadow colour picked in the shadow gallery; the shadow-size seek bar reads it again, so
	 * dragging that bar keeps the chosen colour.
	 */
	int shadowColor;
	int textColor;
	/**
	 * bgColor and bgResource hold the last background colour and background drawable picked, so
	 * turning the background switch on again restores whichever one bgMode points to.
	 */
	int bgColor;
	int bgResource;
	/**
	 * Colour integers read from resources and shared by the text, background-colour and shadow
	 * galleries; gallery positions index straight into this list.
	 */
	ArrayList<Integer> textColors = new ArrayList<>();
	ArrayList<Integer> bgResources = new ArrayList<>();
	private ShadowAdapter shadowAdapter;
	private TextColorAdapter textColorAdapter;
	private  BackgroundAdapter backgroundAdapter;
	private LinearLayout fontPanel;
	private LinearLayout colorPanel;
	private ImageView downArrow;
	private ImageView shaderIcon;
	private Gallery textColorGallery,  bgColorGallery, shadowGallery, bgGallery;
	private BgColorAdapter bgColorAdapter;
	private FrameLayout textFrame;
	private LinearLayout shaderPanel;
	private SeekBar shadowYSeek, shadowXSeek, textOpacitySeek;
	/**
	 * Static, so shadowX and shadowY keep their last values across dialogs and across instances of
	 * this activity; shadowRadius and shadowDefaultColor are the blur radius and colour used by
	 * the x and y shadow seek bars.
	 */
	public static int shadowX = 0, shadowY = 0, shadowRadius = 3, shadowDefaultColor = Color.BLACK, defaultShadowRadius = 15;
	private LinearLayout saveButton, fontTab;
	private Dialog textDialog;
	private Switch textBgSwitch;
	private ImageView textBgIcon, saveIcon;
	private TextView pickerText;
	/**
	 * 0 means the text background is the solid bgColor and 1 means the drawable bgResource; each
	 * background gallery sets it when it applies a choice, and showTextDialog resets it to 0.
	 */
	private int bgMode = 0;
	private int selectedStickerRes;
	/**
	 * Two interstitials from different libraries: fbInterstitialAd is shown after starting the
	 * crop and save screens, interstitialAd after opening the frame picker, and each reloads once
	 * dismissed.
	 */
	private InterstitialAd fbInterstitialAd;
	private com.google.android.gms.ads.InterstitialAd interstitialAd;


	ImageView leftArrow, rightArrow;
	/** Runs the delayed hide of the sub panels; created on the UI thread. */
	private final Handler hidePanelsHandler = new Handler();
	/**
	 * Snapshot of mainFrame taken by saveEditedImage; it is held in this static field and is not
	 * put into the Intent that starts the save screen.
	 */
	public static Bitmap savedBitmap;

	// Takes every sticker out of edit mode
	EditStateListener editStateListener = new EditStateListener() {
		// Turns edit mode off on currentSticker and currentEditable. It runs before every
		// bottom-bar action and on taps on mainFrame, so no sticker stays in edit mode when the
		// user moves on or when the frame is captured. Because selectSticker and onEdit switch the
		// previous sticker off, clearing currentSticker is enough as far as this class's own calls
		// go.
		@Override
		public void execute() {
			if (currentSticker != null) {
				currentSticker.setInEdit(false);
			}
			if (currentEditable != null) {
				currentEditable.setInEdit(false);
			}
		}
	};
	/**
	 * Order matters: interstitialAd must be assigned before loadInterstitialAd runs, because that
	 * method calls loadAd on the field, and views are looked up only after setContentView has
	 * inflated the layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editing);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		createFbInterstitialAd();
		interstitialAd = createInterstitialAd();
		loadInterstitialAd();
		initViews();
	}
	/**
	 * Looks up the bottom bar and image views and wires their listeners; setupEffects,
	 * setupOverlays and setupStickers each run after their list view is found, because they set
	 * adapters on it.
	 */
	private void initViews() {

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mainFrame = (FrameLayout)findViewById(R.id.main_frm);
		// A tap on empty space in the frame ends sticker editing.
		mainFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editStateListener.execute();
			}
		});
		galleryImage = (ImageView)findViewById(R.id.iv_glryimg);

		overlayImage = (ImageView)findViewById(R.id.iv_overlayimg);
		// ImageView.setAlpha(int) takes 0 to 255, so 140 is about 55% opaque; the seek bar below
		// is set to 150 before its listener is attached, so that initial value does not reach the
		// image.
		overlayImage.setAlpha(140);
		frameImage = (ImageView) findViewById(R.id.iv_frmimg);
		subBottomLayout = (LinearLayout)findViewById(R.id.ll_sub_bottom);
		overlayPanel = (LinearLayout) findViewById(R.id.ll_sub_bottom1);

		filterLayout = (LinearLayout)findViewById(R.id.ll_filter);
		filterLayout.setOnClickListener(this);
		albumLayout = (LinearLayout)findViewById(R.id.ll_alubm);
		albumLayout.setOnClickListener(this);
		effectLayout = (LinearLayout)findViewById(R.id.ll_effect);
		effectLayout.setOnClickListener(this);
		effectList = (HorizontalListView) findViewById(R.id.hlv_effect);
		setupEffects();
		overlayLayout = (LinearLayout)findViewById(R.id.ll_overlay);
		overlayLayout.setOnClickListener(this);
		overlayList = (HorizontalListView) findViewById(R.id.hlv_overlay);
		overlayOpacitySeek = (SeekBar) findViewById(R.id.seek_overlay);
		// Progress maps straight to alpha on the 0 to 255 scale, capped at 150; for example,
		// progress 75 gives alpha 75, roughly 29% opaque.
		overlayOpacitySeek.setMax(150);
		overlayOpacitySeek.setProgress(150);
		overlayOpacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				overlayImage.setAlpha(progress);
			}
		});
		setupOverlays();
		stickerLayout = (LinearLayout)findViewById(R.id.ll_sticker);
		stickerLayout.setOnClickListener(this);
		stickerList = (HorizontalListView) findViewById(R.id.hlv_sticker);
		setupStickers();
		fontLayout = (LinearLayout)findViewById(R.id.ll_font);
		fontLayout.setOnClickListener(this);
		saveIcon = (ImageView) findViewById(R.id.iv_save);
		saveIcon.setOnClickListener(this);

	}
	/**
	 * Every branch first clears sticker edit mode. The three panel branches toggle: if the tapped
	 * panel is hidden, all panels are hidden and that one is shown with the slide-in; otherwise
	 * all panels slide out.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){

			// Clearing edit mode first means the capture is taken with no sticker in edit state.
			case R.id.iv_save:
				editStateListener.execute();
				saveEditedImage();
				break;
			case R.id.ll_filter:
				editStateListener.execute();
				effectList.setVisibility(View.GONE);
				// Request code 11 is answered in onActivityResult by reading
				// SelectFrameActivity.selectedFrameId; the gms interstitial is then shown over the
				// picker, but only if one has finished loading.
				startActivityForResult(new Intent(EditingActivity.this, SelectFrameActivity.class), 11);
				showInterstitialAd();
				break;
			case R.id.ll_alubm:
				editStateListener.execute();
				// Only the effect list is hidden here, directly and without animation, before the
				// system picker opens.
				effectList.setVisibility(View.GONE);
				pickImage();
				break;

			case R.id.ll_effect:
				editStateListener.execute();
				// Example: effects hidden and overlays showing. Tapping effects hides all three
				// panels, slides subBottomLayout in and shows only the effect list; tapping
				// effects again slides everything out.
				if (effectList.getVisibility() == View.GONE) {
					hideSubPanels();
					effectList.setVisibility(View.VISIBLE);
				} else {
					animateHideSubPanels();
				}
				break;
			case R.id.ll_overlay:
				editStateListener.execute();
				if (overlayPanel.getVisibility() == View.GONE) {
					hideSubPanels();
					overlayPanel.setVisibility(View.VISIBLE);
				} else {
					animateHideSubPanels();
				}
				break;
			case R.id.ll_sticker:
				editStateListener.execute();
				if (stickerList.getVisibility() == View.GONE) {
					hideSubPanels();
					stickerList.setVisibility(View.VISIBLE);
				} else {
					animateHideSubPanels();
				}
				break;
			case R.id.ll_font:
				editStateListener.execute();
				// A new text dialog is built on each tap; the finished text comes back to the
				// frame as a sticker through addTextSticker.
				showTextDialog(this);
				break;




		}
	}
	/**
	 * Hides every sub panel at once and plays the move animation on subBottomLayout; callers then
	 * make the one chosen panel visible.
	 */
	private void hideSubPanels() {
		// A slide-out still waiting would hide the panel that is opened now.
		hidePanelsHandler.removeCallbacksAndMessages(null);
		effectList.setVisibility(View.GONE);
		overlayPanel.setVisibility(View.GONE);
		stickerList.setVisibility(View.GONE);
		Animation move = AnimationUtils.loadAnimation(EditingActivity.this,R.anim.move);
		subBottomLayout.startAnimation(move);
	}
	/**
	 * Plays move1 on subBottomLayout while the panels stay visible, then sets them all GONE 800 ms
	 * later.
	 */
	private void animateHideSubPanels() {
		Animation move = AnimationUtils.loadAnimation(EditingActivity.this,R.anim.move1);
		subBottomLayout.startAnimation(move);
		// Hide the panels once the slide-out animation has played
		Runnable r = new Runnable() {
			@Override
			public void run() {
				effectList.setVisibility(View.GONE);
				overlayPanel.setVisibility(View.GONE);
				stickerList.setVisibility(View.GONE);
			}
		};
		// hidePanelsHandler is bound to the UI thread's looper, so the runnable may change views.
		hidePanelsHandler.postDelayed(r,800);
	}
	/**
	 * Opens the system picker over external image media; the result comes back under request code
	 * 1.
	 */
	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent,1);
	}
	/**
	 * Only RESULT_OK is handled, so a cancelled pick, crop, frame choice or save leaves the screen
	 * as it was. Codes: 11 frame picker, 1 gallery pick, 2 crop, 3 save screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode){
				case 11:
					// The chosen frame id arrives through a static field of SelectFrameActivity,
					// not through the result Intent.
					frameImage.setImageResource(SelectFrameActivity.selectedFrameId);
					break;
				case 1:
					Uri imageUri = data.getData();
					try {
						// getBitmap decodes the whole image at full size into memory; if it throws
						// IOException, the assignment does not happen and the previous
						// AppConfig.selectedBitmap stays in place.
						AppConfig.selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
					} catch (IOException e) {
						e.printStackTrace();
						// No photo to crop: the crop screen stays closed.
						break;
					}
					// Crop is chained as request 2, and by then the decoded bitmap is already in
					// AppConfig.selectedBitmap.
					startActivityForResult(new Intent(EditingActivity.this,CropActivity.class),2);
					showFbInterstitialAd();
					break;
				case 2:
					// Displays whatever AppConfig.selectedBitmap holds when the crop screen
					// returns OK.
					galleryImage.setImageBitmap(AppConfig.selectedBitmap);
					break;
				case 3:
					// A completed save also closes this editor and passes RESULT_OK on to the
					// screen that started it.
					setResult(RESULT_OK);
					finish();
					break;
			}
		}
	}
	/**
	 * Builds 13 overlay entries and binds them to overlayList. Each OverlayItem takes two drawable
	 * ids, and the click handler shows the tapped entry's getImageResId().
	 */
	private void setupOverlays() {
		overlayItems = new ArrayList<>();
		overlayItems.add(new OverlayItem(R.drawable.overlay_pic1,R.drawable.overlay_pic2));
		overlayItems.add(new OverlayItem(R.drawable.overlay_pic3,R.drawable.overlay_pic3));
		overlayItems.add(new OverlayItem(R.drawable.overlay_pic4,R.drawable.overlay_pic4));
		overlayItems.add(new OverlayItem(R.drawable.overlay_pic5,R.drawable.overlay_pic5));
		overlayItems.add(new OverlayItem(R.drawable.overlay_pic6,R.drawable.overlay_pic6));
		overlayItems.add(new OverlayItem(R.drawable.overlay_pic9,R.drawable.overlay_pic9));
		overlayItems.add(new OverlayItem(R.drawable.overlay_pic10,R.drawable.overlay_pic10));
		overlayItems.add(new OverlayItem(R.drawable.overlay_pic11,R.drawable.overlay_pic11));
		overlayItems.add(new OverlayItem(R.drawable.overlay_pic12,R.drawable.overlay_pic12));
		overlayItems.add(new OverlayItem(R.drawable.overlay_pic13,R.drawable.overlay_pic13));
		overlayItems.add(new OverlayItem(R.drawable.overlay_pic14,R.drawable.overlay_pic14));
		overlayItems.add(new OverlayItem(R.drawable.overlay_pic15,R.drawable.overlay_pic15));
		overlayItems.add(new OverlayItem(R.drawable.overlay_pic16,R.drawable.overlay_pic16));
		overlayAdapter = new OverlayAdapter(this,overlayItems);
		overlayList.setAdapter(overlayAdapter);
		overlayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the tapped tile as selected and redraws the list so the highlight moves.
				overlayAdapter.setSelectedPosition(position);
				overlayAdapter.notifyDataSetChanged();
				overlayImage.setImageResource(overlayItems.get(position).getImageResId());
				// Each newly picked overlay starts at alpha 150, the same value as the opacity
				// seek bar's maximum.
				overlayImage.setAlpha(150);
			}
		});
	}
	private void setupEffects() {
		// The list holds 16 identical thumbnails, one for each effect; its length sets how many
		// effect tiles appear.
		for(int i = 0;  i<16;  i++){
			effectThumbs.add(R.drawable.effect_thumb);
		}
		effectAdapter = new EffectAdapter(this,effectThumbs);
		effectList.setAdapter(effectAdapter);
		// Position n runs applyEffect(n+1) on galleryImage; for example, the third tile, position
		// 2, runs applyEffect3. Positions outside 0 to 15 do nothing.
		effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				effectAdapter.setSelectedPosition(position);
				effectAdapter.notifyDataSetChanged();
				if(position == 0){
					ImageFilters.applyEffect1(galleryImage);
				}else if(position == 1){
					ImageFilters.applyEffect2(galleryImage);
				}else if(position == 2){
					ImageFilters.applyEffect3(galleryImage);
				}else if(position == 3){
					ImageFilters.applyEffect4(galleryImage);
				}else if(position == 4){
					ImageFilters.applyEffect5(galleryImage);
				}else if(position == 5){
					ImageFilters.applyEffect6(galleryImage);
				}else if(position == 6){
					ImageFilters.applyEffect7(galleryImage);
				}else if(position == 7){
					ImageFilters.applyEffect8(galleryImage);
				}else if(position == 8){
					ImageFilters.applyEffect9(galleryImage);
				}else if(position == 9){
					ImageFilters.applyEffect10(galleryImage);
				}else if(position == 10){
					ImageFilters.applyEffect11(galleryImage);
				}else if(position == 11){
					ImageFilters.applyEffect12(galleryImage);
				}else if(position == 12){
					ImageFilters.applyEffect13(galleryImage);
				}else if(position == 13){
					ImageFilters.applyEffect14(galleryImage);
				}else if(position == 14){
					ImageFilters.applyEffect15(galleryImage);
				}else if(position == 15) {
					ImageFilters.applyEffect16(galleryImage);
				}
			}
		});
	}
	/**
	 * Fills stickerResources and binds it to stickerList. Each tap creates a new StickerView for
	 * the tapped drawable, adds it to mainFrame above earlier stickers and puts it in edit mode,
	 * so tapping the same tile twice adds two separate stickers.
	 */
	private void setupStickers(){
		loadStickerResources();
		stickerAdapter = new StickerAdapter(this,stickerResources);
		stickerList.setAdapter(stickerAdapter);
		stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final StickerView sticker = new StickerView(EditingActivity.this);
				selectedStickerRes = stickerResources.get(position);
				sticker.setImageResource(selectedStickerRes);
				// The listener captures this sticker, so onDelete removes exactly this view from
				// both stickerViews and mainFrame.
				sticker.setOperationListener(new StickerView.OperationListener() {
					@Override
					public void onDelete() {
						stickerViews.remove(sticker);
						mainFrame.removeView(sticker);
					}

					@Override
					public void onEdit(StickerView stickerView) {
						// Moves edit mode from the previous sticker to the touched one, leaving
						// one sticker in edit mode.
						currentSticker.setInEdit(false);
						currentSticker = stickerView;
						currentSticker.setInEdit(true);
					}

					@Override
					public void onTop(StickerView stickerView) {
						// Move the touched sticker to the end of the list
						int position = stickerViews.indexOf(stickerView);
						// The child order inside mainFrame sets the drawing order, so the sticker
						// is brought to the front there too.
						if (position != stickerViews.size() - 1) {
							// Worked example: the list is [A, B, C] and A is touched. Position 0
							// is not 2, so A is removed to give [B, C], then appended to give [B,
							// C, A], and its view is raised in mainFrame to match. Touching C,
							// already last, changes nothing.
							StickerView lastSticker = (StickerView) stickerViews.remove(position);
							stickerViews.add(stickerViews.size(), lastSticker);
							mainFrame.bringChildToFront(lastSticker);
						}
					}
				});
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
				sticker.setLayoutParams(new FrameLayout.LayoutParams(200,200, Gravity.CENTER));
				// The sticker is added with layoutParams, so its view is laid out to fill
				// mainFrame, centred.
				mainFrame.addView(sticker, layoutParams);

				// Appending keeps stickerViews in the same order as the stickers among mainFrame's
				// children, newest last.
				stickerViews.add(sticker);
				selectSticker(sticker);
			}
		});
	}
	/**
	 * Turns edit mode off on the previous sticker, if there is one, then on for the given one, so
	 * a newly added sticker starts in edit mode.
	 */
	private void selectSticker(StickerView sticker) {
		if (currentSticker != null) {
			currentSticker.setInEdit(false);
		}
		currentSticker = sticker;
		currentSticker.setInEdit(true);
	}

	/**
	 * Twenty sticker drawables in list order; the click handler reads them by tile position, so
	 * position 0 is s2 and position 19 is s1.
	 */
	private void loadStickerResources() {
		stickerResources.add(R.drawable.s2);
		stickerResources.add(R.drawable.s3);
		stickerResources.add(R.drawable.s4);
		stickerResources.add(R.drawable.s5);
		stickerResources.add(R.drawable.s6);
		stickerResources.add(R.drawable.s7);
		stickerResources.add(R.drawable.s8);
		stickerResources.add(R.drawable.s9);
		stickerResources.add(R.drawable.s10);
		stickerResources.add(R.drawable.s11);
		stickerResources.add(R.drawable.s12);
		stickerResources.add(R.drawable.s13);
		stickerResources.add(R.drawable.s14);
		stickerResources.add(R.drawable.s15);
		stickerResources.add(R.drawable.s16);
		stickerResources.add(R.drawable.s17);
		stickerResources.add(R.drawable.s18);
		stickerResources.add(R.drawable.s19);
		stickerResources.add(R.drawable.s20);
		stickerResources.add(R.drawable.s1);
	}
	/**
	 * Like editStateListener but for currentSticker only; showTextDialog calls it when the text
	 * dialog opens.
	 */
	private void clearStickerSelection() {
		if (currentSticker != null) {
			currentSticker.setInEdit(false);
		}
	}
	/**
	 * Tints the four tab icons white. It relies on shaderIcon, which showTextDialog assigns after
	 * the first tab listeners are set but before the dialog is shown, so it is set by the time any
	 * tab is tapped.
	 */
	private void resetTextIconTint() {
		// This also hides all three panels, so each tab handler can then show only its own.
		textIcon.setColorFilter(Color.WHITE);
		keyboardIcon.setColorFilter(Color.WHITE);
		colorIcon.setColorFilter(Color.WHITE);
		shaderIcon.setColorFilter(Color.WHITE);
		colorPanel.setVisibility(View.GONE);
		fontPanel.setVisibility(View.GONE);
		shaderPanel.setVisibility(View.GONE);
	}
	/**
	 * Builds a fresh list of 11 typefaces on every dialog open; its order must match the font
	 * click handler, where position n applies getFont(n+1).
	 */
	private void loadFonts() {
		fonts = new ArrayList<>();
		fonts.add(FontFactory.getFont1(this.getApplicationContext()));
		fonts.add(FontFactory.getFont2(this.getApplicationContext()));
		fonts.add(FontFactory.getFont3(this.getApplicationContext()));
		fonts.add(FontFactory.getFont4(this.getApplicationContext()));
		fonts.add(FontFactory.getFont5(this.getApplicationContext()));
		fonts.add(FontFactory.getFont6(this.getApplicationContext()));
		fonts.add(FontFactory.getFont7(this.getApplicationContext()));
		fonts.add(FontFactory.getFont8(this.getApplicationContext()));
		fonts.add(FontFactory.getFont9(this.getApplicationContext()));
		fonts.add(FontFactory.getFont10(this.getApplicationContext()));
		fonts.add(FontFactory.getFont11(this.getApplicationContext()));
	}
	/**
	 * Hides the soft keyboard using textInput's window token, so it must run after showTextDialog
	 * has bound textInput.
	 */
	public void hideKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
	}
	/**
	 * Builds a new full-screen text dialog on each call and rebinds every text-related field to
	 * its views, so these fields always point at the latest dialog. The user types in textInput
	 * and styles it through the font, colour and shadow panels and the background switch; Save
	 * turns the styled textFrame into a sticker. All listeners are attached on the UI thread
	 * within this call, so none can fire before it returns.
	 */
	private void showTextDialog(Context mContext) {
		// Translucent theme with no title; the window is then stretched to MATCH_PARENT both ways,
		// so the dialog covers the whole screen.
		textDialog = new Dialog(mContext, android.R.style.Theme_Translucent);
		textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		textDialog.setContentView(R.layout.dialog);
		// The back key cancels the dialog and discards the text, with no sticker added.
		textDialog.setCancelable(true);
		// The sticker that was in edit mode leaves that state while the text dialog is open.
		clearStickerSelection();
		keyboardTab = (LinearLayout) textDialog.findViewById(R.id.txkeybord);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		Window window = textDialog.getWindow();
		layoutParams.copyFrom(window.getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParams);
		textInput = (EditText)textDialog.findViewById(R.id.etmain);
		// Clears the EditText's default background, so the text starts with nothing drawn behind
		// it.
		textInput.setBackgroundResource(0);
		textInput.setBackgroundColor(0);
		// Every dialog starts in colour-background mode, whatever was chosen last time.
		bgMode = 0;
		fontList = (ListView)textDialog.findViewById(R.id.rvfontlist);
		fontPanel = (LinearLayout) textDialog.findViewById(R.id.llfont);
		colorPanel = (LinearLayout) textDialog.findViewById(R.id.llcolor);
		shaderPanel = (LinearLayout) textDialog.findViewById(R.id.llshader);
		fontTab = (LinearLayout) textDialog.findViewById(R.id.txfont);
		saveButton = (LinearLayout) textDialog.findViewById(R.id.llsave);
		textIcon = (ImageView) textDialog.findViewById(R.id.ivtext);
		keyboardIcon = (ImageView) textDialog.findViewById(R.id.iv_keyboard);
		colorIcon = (ImageView) textDialog.findViewById(R.id.iv_color);
		keyboardTab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resetTextIconTint();
				keyboardIcon.setColorFilter(getResources().getColor(R.color.white));
				// SHOW_FORCED asks for the keyboard to stay open until it is closed explicitly, as
				// hideKeyboard does when another tab is chosen.
				inputMethodManager.showSoftInput(textInput, InputMethodManager.SHOW_FORCED);
				textInput.setTextIsSelectable(false);
			}
		});
		fontTab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resetTextIconTint();
				textIcon.setColorFilter(getResources().getColor(R.color.white));
				fontPanel.setVisibility(View.VISIBLE);
				colorPanel.setVisibility(View.GONE);
				hideKeyboard(EditingActivity.this);
			}
		});
		// The adapter receives the freshly loaded list to draw its previews.
		loadFonts();
		FontAdapter fontAdapter = new FontAdapter(EditingActivity.this, this.fonts, "Font");
		fontList.setAdapter(fontAdapter);
		fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View view, int position, long id) {
				// Position n loads getFont(n+1), this time with the activity context; for example,
				// position 4 applies getFont5. Positions beyond 10 do nothing.
				if (position == 0) {
					textInput.setTypeface(FontFactory.getFont1(EditingActivity.this));
				} else if (position == 1) {
					textInput.setTypeface(FontFactory.getFont2(EditingActivity.this));
				} else if (position == 2) {
					textInput.setTypeface(FontFactory.getFont3(EditingActivity.this));
				} else if (position == 3) {
					textInput.setTypeface(FontFactory.getFont4(EditingActivity.this));
				} else if (position == 4) {
					textInput.setTypeface(FontFactory.getFont5(EditingActivity.this));
				} else if (position == 5) {
					textInput.setTypeface(FontFactory.getFont6(EditingActivity.this));
				} else if (position == 6) {
					textInput.setTypeface(FontFactory.getFont7(EditingActivity.this));
				} else if (position == 7) {
					textInput.setTypeface(FontFactory.getFont8(EditingActivity.this));
				} else if (position == 8) {
					textInput.setTypeface(FontFactory.getFont9(EditingActivity.this));
				} else if (position == 9) {
					textInput.setTypeface(FontFactory.getFont10(EditingActivity.this));
				} else if (position == 10) {
					textInput.setTypeface(FontFactory.getFont11(EditingActivity.this));
				}
			}
		});
		// Both lists are cleared before they are filled, so reopening the dialog does not
		// duplicate entries; they must be filled before the gallery adapters are created further
		// down.
		this.loadTextColors();
		this.loadBackgrounds();
		textShadowSeek = (SeekBar)textDialog.findViewById(R.id.seek_textshader);
		// Range 0 to 20 maps to an offset of -10 to 10. The initial setProgress(3) runs before the
		// listener is attached, so shadowOffset keeps its earlier value until the user drags.
		textShadowSeek.setMax(20);
		textShadowSeek.setProgress(3);
		textShadowSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Example: progress 15 gives offset 5, placing the shadow 5 px right and 5 px down
				// with blur 5 in shadowColor; progress 10 puts it directly under the text.
				shadowOffset = progress - 10;
				// setShadowLayer replaces the one shadow a TextView has, so whichever of the
				// shadow bars or the shadow gallery acted last decides the shadow.
				textInput.setShadowLayer(5.0f, shadowOffset, shadowOffset, shadowColor);
			}
		});
		shadowXSeek = (SeekBar)textDialog.findViewById(R.id.seek_shaderx);
		// Range 0 to 30 maps to -15 to 15 by subtracting 15; the starting position of 17 is set
		// before the listener is attached, so shadowX keeps its static value until the bar is
		// dragged.
		shadowXSeek.setMax(30);
		shadowXSeek.setProgress(17);
		shadowXSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Example: progress 20 gives shadowX 5. The shadow combines it with the static
				// shadowY, radius shadowRadius and shadowDefaultColor, not with shadowColor.
				shadowX = progress - 15;
				textInput.setShadowLayer(shadowRadius, shadowX, shadowY, shadowDefaultColor);
			}
		});
		shadowYSeek = (SeekBar)textDialog.findViewById(R.id.seek_shadery);
		shadowYSeek.setMax(30);
		shadowYSeek.setProgress(17);
		shadowYSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Same mapping as the x bar: progress 10 gives shadowY -5, a shadow raised 5 px
				// above the text.
				shadowY = progress - 15;
				textInput.setShadowLayer(shadowRadius, shadowX, shadowY, shadowDefaultColor);
			}
		});
		textOpacitySeek = (SeekBar)textDialog.findViewById(R.id.seek_textopacity);
		// Progress 0 to 100 scales to view alpha 0.0 to 1.0; for example, 40 gives 0.4. View alpha
		// fades the whole EditText, background included.
		textOpacitySeek.setMax(100);
		textOpacitySeek.setProgress(100);
		textOpacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				textInput.setAlpha((float) (0.01d * progress));
			}
		});
		downArrow = (ImageView)textDialog.findViewById(R.id.down_arrow);
		textColorGallery = (Gallery)textDialog.findViewById(R.id.hlv_text_color);
		leftArrow = (ImageView)textDialog.findViewById(R.id.iv1);
		rightArrow = (ImageView)textDialog.findViewById(R.id.iv2);
		shadowGallery = (Gallery)textDialog.findViewById(R.id.hlv_text_shadow);
		bgColorGallery = (Gallery)textDialog.findViewById(R.id.hlv_text_color1);
		bgGallery = (Gallery)textDialog.findViewById(R.id.hlv_text_color2);
		// The switch decides whether textInput gets a background at all; when it does, bgMode
		// picks the colour or the drawable.
		textBgSwitch = (Switch)textDialog.findViewById(R.id.switch_text_bg);
		textBgIcon = (ImageView)textDialog.findViewById(R.id.text_bg);
		textFrame = (FrameLayout)textDialog.findViewById(R.id.text_frm);
		textInput.setBackgroundResource(0);
		textInput.setBackgroundColor(0);
		// bgMode was reset to 0 above, so when the switch starts out checked this branch always
		// applies bgColor and shows the colour galleries.
		if (textBgSwitch.isChecked()) {
			textBgIcon.setVisibility(View.VISIBLE);
			if (bgMode == 1) {
				textInput.setBackgroundResource(bgResource);
			} else {
				textInput.setBackgroundColor(bgColor);
				textColorGallery.setVisibility(View.VISIBLE);

				bgColorGallery.setVisibility(View.VISIBLE);
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
			}
		} else {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
			textBgIcon.setVisibility(View.GONE);
			bgColorGallery.setVisibility(View.GONE);
			bgGallery.setVisibility(View.GONE);
			textInput.setBackgroundResource(0);
			textInput.setBackgroundColor(0);
		}
		// Turning the switch on shows the background galleries and restores the last choice: the
		// drawable bgResource if bgMode is 1, otherwise bgColor. Turning it off hides them and
		// makes the background transparent, but keeps bgColor, bgResource and bgMode for the next
		// time it is turned on.
		textBgSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@SuppressWarnings("deprecation")
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (textBgSwitch.isChecked()) {
					textBgIcon.setVisibility(View.VISIBLE);

					bgColorGallery.setVisibility(View.VISIBLE);
					leftArrow.setVisibility(View.VISIBLE);
					rightArrow.setVisibility(View.VISIBLE);
					bgGallery.setVisibility(View.VISIBLE);
					if (bgMode == 1) {
						textInput.setBackgroundResource(bgResource);
					} else {
						textInput.setBackgroundColor(bgColor);
					}
				} else {
					textBgIcon.setVisibility(View.GONE);

					bgColorGallery.setVisibility(View.GONE);
					bgGallery.setVisibility(View.GONE);
					leftArrow.setVisibility(View.GONE);
					rightArrow.setVisibility(View.GONE);
					// Both calls are made so the background clears whether the last one was a
					// drawable or a colour.
					textInput.setBackgroundResource(0);
					textInput.setBackgroundColor(0);
				}
			}
		});
		// The text, background-colour and shadow galleries share the single textColors list, so
		// the same position means the same colour in all three.
		textColorAdapter = new TextColorAdapter(EditingActivity.this, textColors);

		bgColorAdapter = new BgColorAdapter(EditingActivity.this, textColors);
		shadowAdapter = new ShadowAdapter(EditingActivity.this, textColors);
		backgroundAdapter = new BackgroundAdapter(EditingActivity.this, bgResources);
		textColorGallery.setAdapter(textColorAdapter);
		bgColorGallery.setAdapter(bgColorAdapter);
		bgGallery.setAdapter(backgroundAdapter);
		shadowGallery.setAdapter(shadowAdapter);
		// The click and selection listeners do the same work, so a colour is applied whether it is
		// tapped or scrolled into the Gallery's centre.
		shadowGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				textColor = textColors.get(position);
				shadowColor = textColors.get(position);
				textInput.setShadowLayer(5.0f, shadowOffset, shadowOffset, textColors.get(position));
				shadowAdapter.setSelectedPosition(position);
				shadowAdapter.notifyDataSetChanged();
			}
		});
		shadowGallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				textColor = textColors.get(position);
				shadowColor = textColors.get(position);
				// This selection path uses blur radius 3 while the click path above uses 5, so the
				// blur depends on how the colour was reached.
				textInput.setShadowLayer(3.0f, shadowOffset, shadowOffset, textColors.get(position));
				shadowAdapter.setSelectedPosition(position);
				shadowAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Tapping or centring a background drawable applies it at once and sets bgMode to 1, so
		// turning the switch off and on again restores this drawable.
		bgGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View view, int position, long id) {
				textInput.setBackgroundResource(bgResources.get(position));
				backgroundAdapter.setSelectedPosition(position);
				backgroundAdapter.notifyDataSetChanged();
				bgResource = bgResources.get(position);
				bgMode = 1;
			}
		});
		bgGallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				textInput.setBackgroundResource(bgResources.get(position));
				backgroundAdapter.setSelectedPosition(position);
				backgroundAdapter.notifyDataSetChanged();
				bgResource = bgResources.get(position);
				bgMode = 1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// A background colour choice sets bgMode to 0, so turning the switch back on restores
		// bgColor rather than an earlier drawable.
		bgColorGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("deprecation")
			public void onItemClick(AdapterView<?> av, View view, int position, long id) {

				textInput.setBackgroundColor(textColors.get(position));
				bgColorAdapter.setSelectedPosition(position);
				bgColorAdapter.notifyDataSetChanged();
				bgColor = textColors.get(position);
				bgMode = 0;
			}
		});
		bgColorGallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				textInput.setBackgroundColor(textColors.get(position));
				bgColorAdapter.setSelectedPosition(position);
				bgColorAdapter.notifyDataSetChanged();
				bgMode = 0;
				bgColor = textColors.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Sets both the text colour and the hint colour, so an empty EditText previews the colour
		// through its hint.
		textColorGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View view, int position, long id) {
				textColor = textColors.get(position);
				textInput.setTextColor(textColors.get(position));
				textInput.setHintTextColor(textColors.get(position));
				textColorAdapter.setSelectedPosition(position);
				textColorAdapter.notifyDataSetChanged();
			}
		});
		textColorGallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> av, View view, int position, long id) {
				textColor = textColors.get(position);
				textInput.setTextColor(textColors.get(position));
				textInput.setHintTextColor(textColors.get(position));
				textColorAdapter.setSelectedPosition(position);
				textColorAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// shaderIcon is assigned here, after the earlier tab listeners that reach it through
		// resetTextIconTint; none of them can run before show() below.
		shaderTab = (LinearLayout) textDialog.findViewById(R.id.txshader);
		shaderIcon = (ImageView) textDialog.findViewById(R.id.iv_shader);
		// Shows only the shadow panel and closes the keyboard.
		shaderTab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resetTextIconTint();
				shaderIcon.setColorFilter(getResources().getColor(R.color.white));
				shaderPanel.setVisibility(View.VISIBLE);
				fontPanel.setVisibility(View.GONE);
				hideKeyboard(EditingActivity.this);
			}
		});
		// Shows only the colour panel; fontPanel and shaderPanel have already been hidden by
		// resetTextIconTint.
		colorTab = (LinearLayout) textDialog.findViewById(R.id.txcolor);
		colorTab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resetTextIconTint();
				colorIcon.setColorFilter(getResources().getColor(R.color.white));
				colorPanel.setVisibility(View.VISIBLE);

				hideKeyboard(EditingActivity.this);
			}
		});
		closeIcon = (ImageView) textDialog.findViewById(R.id.close);
		pickerText = (TextView)textDialog.findViewById(R.id.tvpicker);
		// The close and save listeners are attached after show() but in the same call on the UI
		// thread, so no tap can reach them before they are set.
		textDialog.show();
		closeIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancelling discards the typed text, and no sticker is added.
				textDialog.cancel();
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideKeyboard(EditingActivity.this);
				// An empty string blocks the save with a toast and keeps the dialog open.
				if (textInput == null || textInput.getText().toString().equals("")) {
					Toast.makeText(EditingActivity.this, "Please Add Text...", Toast.LENGTH_SHORT).show();
					return;
				}
				textDialog.cancel();
				// Hides the cursor so it is not drawn into the snapshot taken next.
				textInput.setCursorVisible(false);
				// The snapshot covers textFrame at its current size, including the EditText and
				// any background it has; trimming then removes the fully transparent margin around
				// the content.
				Bitmap bitmap = captureViewBitmap(textFrame);
				bitmap = trimTransparentBorder(bitmap);
				EditingActivity.this.addTextSticker(bitmap);
			}
		});
	}
	/**
	 * Wraps a finished bitmap, here the trimmed text snapshot, in a new StickerView and adds it
	 * the same way as the sticker list does: same delete, edit and bring-to-front handling,
	 * appended to stickerViews and mainFrame, and put in edit mode.
	 */
	public void addTextSticker(Bitmap bitmap) {
		final StickerView sticker = new StickerView(EditingActivity.this);
		sticker.setBitmap(bitmap);
		sticker.setOperationListener(new StickerView.OperationListener() {
			@Override
			public void onDelete() {
				stickerViews.remove(sticker);
				mainFrame.removeView(sticker);
			}

			@Override
			public void onEdit(StickerView stickerView) {
				currentSticker.setInEdit(false);
				currentSticker = stickerView;
				currentSticker.setInEdit(true);
			}

			@Override
			public void onTop(StickerView stickerView) {
				// Move the touched sticker to the end of the list
				int position = stickerViews.indexOf(stickerView);
				if (position != stickerViews.size() - 1) {
					StickerView lastSticker = (StickerView) stickerViews.remove(position);
					stickerViews.add(stickerViews.size(), lastSticker);
					mainFrame.bringChildToFront(lastSticker);
				}
			}
		});
		// As with image stickers, addView uses these MATCH_PARENT params, not the 200 by 200 ones
		// set on the next line.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		sticker.setLayoutParams(new FrameLayout.LayoutParams(200,200, Gravity.CENTER));
		mainFrame.addView(sticker, layoutParams);

		stickerViews.add(sticker);
		selectSticker(sticker);
	}
	// Crops the bitmap to the bounds of its non-transparent pixels; null if it has none
	Bitmap trimTransparentBorder(Bitmap bitmap) {
		// Min starts at the size and max at -1, so any pixel with alpha narrows them. Worked
		// example: in a 4 by 3 bitmap with non-zero alpha only at (1,1) and (2,1), the result is
		// minX 1, maxX 2, minY 1, maxY 1, giving a 2 by 1 crop.
		int minX = bitmap.getWidth();
		int minY = bitmap.getHeight();
		int maxX = -1;
		int maxY = -1;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				// Takes the top byte of the ARGB int; any alpha above 0, however faint, counts as
				// content. Each pixel is read with getPixel, so the cost grows with width times
				// height.
				int alpha = (bitmap.getPixel(x, y) >> 24) & 255;
				if (alpha > 0) {
					if (x < minX)
						minX = x;
					if (x > maxX)
						maxX = x;
					if (y < minY)
						minY = y;
					if (y > maxY)
						maxY = y;
				}
			}
		}
		// True only when no pixel had alpha, because min and max were never moved from their
		// starting values.
		if ((maxX < minX) || (maxY < minY)) {
			return null;
		}
		// Width and height are inclusive spans, hence the +1.
		return Bitmap.createBitmap(bitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
	}
	/**
	 * Rebuilt from integer resources each time the dialog opens. Entries are added in the order
	 * written here, 180 in all; for example, position 49 is c50 and position 50 is c61.
	 */
	private void loadTextColors() {
		textColors.clear();
		textColors.add(getResources().getInteger(R.integer.c1));
		textColors.add(getResources().getInteger(R.integer.c2));
		textColors.add(getResources().getInteger(R.integer.c3));
		textColors.add(getResources().getInteger(R.integer.c4));
		textColors.add(getResources().getInteger(R.integer.c5));
		textColors.add(getResources().getInteger(R.integer.c6));
		textColors.add(getResources().getInteger(R.integer.c7));
		textColors.add(getResources().getInteger(R.integer.c8));
		textColors.add(getResources().getInteger(R.integer.c9));
		textColors.add(getResources().getInteger(R.integer.c10));
		textColors.add(getResources().getInteger(R.integer.c11));
		textColors.add(getResources().getInteger(R.integer.c12));
		textColors.add(getResources().getInteger(R.integer.c13));
		textColors.add(getResources().getInteger(R.integer.c14));
		textColors.add(getResources().getInteger(R.integer.c15));
		textColors.add(getResources().getInteger(R.integer.c16));
		textColors.add(getResources().getInteger(R.integer.c17));
		textColors.add(getResources().getInteger(R.integer.c18));
		textColors.add(getResources().getInteger(R.integer.c19));
		textColors.add(getResources().getInteger(R.integer.c20));
		textColors.add(getResources().getInteger(R.integer.c21));
		textColors.add(getResources().getInteger(R.integer.c22));
		textColors.add(getResources().getInteger(R.integer.c23));
		textColors.add(getResources().getInteger(R.integer.c24));
		textColors.add(getResources().getInteger(R.integer.c25));
		textColors.add(getResources().getInteger(R.integer.c26));
		textColors.add(getResources().getInteger(R.integer.c27));
		textColors.add(getResources().getInteger(R.integer.c28));
		textColors.add(getResources().getInteger(R.integer.c29));
		textColors.add(getResources().getInteger(R.integer.c30));
		textColors.add(getResources().getInteger(R.integer.c31));
		textColors.add(getResources().getInteger(R.integer.c32));
		textColors.add(getResources().getInteger(R.integer.c33));
		textColors.add(getResources().getInteger(R.integer.c34));
		textColors.add(getResources().getInteger(R.integer.c35));
		textColors.add(getResources().getInteger(R.integer.c36));
		textColors.add(getResources().getInteger(R.integer.c37));
		textColors.add(getResources().getInteger(R.integer.c38));
		textColors.add(getResources().getInteger(R.integer.c39));
		textColors.add(getResources().getInteger(R.integer.c40));
		textColors.add(getResources().getInteger(R.integer.c41));
		textColors.add(getResources().getInteger(R.integer.c42));
		textColors.add(getResources().getInteger(R.integer.c43));
		textColors.add(getResources().getInteger(R.integer.c44));
		textColors.add(getResources().getInteger(R.integer.c45));
		textColors.add(getResources().getInteger(R.integer.c46));
		textColors.add(getResources().getInteger(R.integer.c47));
		textColors.add(getResources().getInteger(R.integer.c48));
		textColors.add(getResources().getInteger(R.integer.c49));
		textColors.add(getResources().getInteger(R.integer.c50));


		textColors.add(getResources().getInteger(R.integer.c61));
		textColors.add(getResources().getInteger(R.integer.c62));
		textColors.add(getResources().getInteger(R.integer.c63));
		textColors.add(getResources().getInteger(R.integer.c64));
		textColors.add(getResources().getInteger(R.integer.c65));
		textColors.add(getResources().getInteger(R.integer.c66));
		textColors.add(getResources().getInteger(R.integer.c67));
		textColors.add(getResources().getInteger(R.integer.c68));
		textColors.add(getResources().getInteger(R.integer.c69));
		textColors.add(getResources().getInteger(R.integer.c70));
		textColors.add(getResources().getInteger(R.integer.c71));
		textColors.add(getResources().getInteger(R.integer.c72));
		textColors.add(getResources().getInteger(R.integer.c73));
		textColors.add(getResources().getInteger(R.integer.c74));
		textColors.add(getResources().getInteger(R.integer.c75));
		textColors.add(getResources().getInteger(R.integer.c76));
		textColors.add(getResources().getInteger(R.integer.c77));
		textColors.add(getResources().getInteger(R.integer.c78));
		textColors.add(getResources().getInteger(R.integer.c79));
		textColors.add(getResources().getInteger(R.integer.c80));
		textColors.add(getResources().getInteger(R.integer.c81));
		textColors.add(getResources().getInteger(R.integer.c82));
		textColors.add(getResources().getInteger(R.integer.c83));
		textColors.add(getResources().getInteger(R.integer.c84));
		textColors.add(getResources().getInteger(R.integer.c85));
		textColors.add(getResources().getInteger(R.integer.c86));
		textColors.add(getResources().getInteger(R.integer.c87));
		textColors.add(getResources().getInteger(R.integer.c88));
		textColors.add(getResources().getInteger(R.integer.c89));
		textColors.add(getResources().getInteger(R.integer.c90));
		textColors.add(getResources().getInteger(R.integer.c91));
		textColors.add(getResources().getInteger(R.integer.c92));
		textColors.add(getResources().getInteger(R.integer.c93));
		textColors.add(getResources().getInteger(R.integer.c94));
		textColors.add(getResources().getInteger(R.integer.c95));
		textColors.add(getResources().getInteger(R.integer.c96));
		textColors.add(getResources().getInteger(R.integer.c97));
		textColors.add(getResources().getInteger(R.integer.c98));
		textColors.add(getResources().getInteger(R.integer.c99));


		textColors.add(getResources().getInteger(R.integer.c100));
		textColors.add(getResources().getInteger(R.integer.c101));
		textColors.add(getResources().getInteger(R.integer.c102));
		textColors.add(getResources().getInteger(R.integer.c103));
		textColors.add(getResources().getInteger(R.integer.c104));
		textColors.add(getResources().getInteger(R.integer.c105));
		textColors.add(getResources().getInteger(R.integer.c106));
		textColors.add(getResources().getInteger(R.integer.c107));
		textColors.add(getResources().getInteger(R.integer.c108));
		textColors.add(getResources().getInteger(R.integer.c109));
		textColors.add(getResources().getInteger(R.integer.c110));
		textColors.add(getResources().getInteger(R.integer.c111));
		textColors.add(getResources().getInteger(R.integer.c112));
		textColors.add(getResources().getInteger(R.integer.c113));
		textColors.add(getResources().getInteger(R.integer.c114));
		textColors.add(getResources().getInteger(R.integer.c115));
		textColors.add(getResources().getInteger(R.integer.c116));
		textColors.add(getResources().getInteger(R.integer.c117));
		textColors.add(getResources().getInteger(R.integer.c118));
		textColors.add(getResources().getInteger(R.integer.c119));
		textColors.add(getResources().getInteger(R.integer.c120));
		textColors.add(getResources().getInteger(R.integer.c121));
		textColors.add(getResources().getInteger(R.integer.c122));
		textColors.add(getResources().getInteger(R.integer.c123));
		textColors.add(getResources().getInteger(R.integer.c124));
		textColors.add(getResources().getInteger(R.integer.c125));
		textColors.add(getResources().getInteger(R.integer.c126));
		textColors.add(getResources().getInteger(R.integer.c127));
		textColors.add(getResources().getInteger(R.integer.c128));
		textColors.add(getResources().getInteger(R.integer.c129));
		textColors.add(getResources().getInteger(R.integer.c130));
		textColors.add(getResources().getInteger(R.integer.c131));
		textColors.add(getResources().getInteger(R.integer.c132));
		textColors.add(getResources().getInteger(R.integer.c133));
		textColors.add(getResources().getInteger(R.integer.c134));
		textColors.add(getResources().getInteger(R.integer.c135));
		textColors.add(getResources().getInteger(R.integer.c136));
		textColors.add(getResources().getInteger(R.integer.c137));
		textColors.add(getResources().getInteger(R.integer.c138));
		textColors.add(getResources().getInteger(R.integer.c139));

		textColors.add(getResources().getInteger(R.integer.c140));
		textColors.add(getResources().getInteger(R.integer.c141));
		textColors.add(getResources().getInteger(R.integer.c142));
		textColors.add(getResources().getInteger(R.integer.c143));
		textColors.add(getResources().getInteger(R.integer.c144));
		textColors.add(getResources().getInteger(R.integer.c145));
		textColors.add(getResources().getInteger(R.integer.c146));
		textColors.add(getResources().getInteger(R.integer.c147));
		textColors.add(getResources().getInteger(R.integer.c148));
		textColors.add(getResources().getInteger(R.integer.c149));
		textColors.add(getResources().getInteger(R.integer.c150));


		textColors.add(getResources().getInteger(R.integer.c161));
		textColors.add(getResources().getInteger(R.integer.c162));
		textColors.add(getResources().getInteger(R.integer.c163));
		textColors.add(getResources().getInteger(R.integer.c164));
		textColors.add(getResources().getInteger(R.integer.c165));
		textColors.add(getResources().getInteger(R.integer.c166));
		textColors.add(getResources().getInteger(R.integer.c167));
		textColors.add(getResources().getInteger(R.integer.c168));
		textColors.add(getResources().getInteger(R.integer.c169));
		textColors.add(getResources().getInteger(R.integer.c170));
		textColors.add(getResources().getInteger(R.integer.c171));
		textColors.add(getResources().getInteger(R.integer.c172));
		textColors.add(getResources().getInteger(R.integer.c173));
		textColors.add(getResources().getInteger(R.integer.c174));
		textColors.add(getResources().getInteger(R.integer.c175));
		textColors.add(getResources().getInteger(R.integer.c176));
		textColors.add(getResources().getInteger(R.integer.c177));
		textColors.add(getResources().getInteger(R.integer.c178));
		textColors.add(getResources().getInteger(R.integer.c179));
		textColors.add(getResources().getInteger(R.integer.c180));
		textColors.add(getResources().getInteger(R.integer.c181));
		textColors.add(getResources().getInteger(R.integer.c182));
		textColors.add(getResources().getInteger(R.integer.c183));
		textColors.add(getResources().getInteger(R.integer.c184));
		textColors.add(getResources().getInteger(R.integer.c185));
		textColors.add(getResources().getInteger(R.integer.c186));
		textColors.add(getResources().getInteger(R.integer.c187));
		textColors.add(getResources().getInteger(R.integer.c188));
		textColors.add(getResources().getInteger(R.integer.c189));
		textColors.add(getResources().getInteger(R.integer.c190));

		textColors.add(getResources().getInteger(R.integer.c191));
		textColors.add(getResources().getInteger(R.integer.c192));
		textColors.add(getResources().getInteger(R.integer.c193));
		textColors.add(getResources().getInteger(R.integer.c194));
		textColors.add(getResources().getInteger(R.integer.c195));
		textColors.add(getResources().getInteger(R.integer.c196));
		textColors.add(getResources().getInteger(R.integer.c197));
		textColors.add(getResources().getInteger(R.integer.c198));
		textColors.add(getResources().getInteger(R.integer.c199));
		textColors.add(getResources().getInteger(R.integer.c200));



	}
	/**
	 * Eleven background drawables, read by bgGallery by position.
	 */
	private void loadBackgrounds() {
		bgResources.clear();
		bgResources.add(R.drawable.bg1);
		bgResources.add(R.drawable.bg2);
		bgResources.add(R.drawable.bg3);
		bgResources.add(R.drawable.bg4);
		bgResources.add(R.drawable.bg5);
		bgResources.add(R.drawable.bg6);
		bgResources.add(R.drawable.bg7);
		bgResources.add(R.drawable.bg8);
		bgResources.add(R.drawable.bg9);
		bgResources.add(R.drawable.bg10);
		bgResources.add(R.drawable.bg11);

	}
	/**
	 * Draws the view into a new ARGB_8888 bitmap of the view's current size; the view must already
	 * be laid out, because Bitmap.createBitmap throws for a zero width or height.
	 */
	private Bitmap captureViewBitmap (View view){
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}
	/**
	 * Snapshots the editing frame, then opens the save screen under request code 3, whose OK
	 * result finishes this activity.
	 */
	private void saveEditedImage() {
		// Flattens everything drawn inside mainFrame, stickers included, at mainFrame's on-screen
		// size.
		savedBitmap = captureView(mainFrame);
		startActivityForResult(new Intent(EditingActivity.this,TempSaveActivity.class),3);
		showFbInterstitialAd();

	}
	/**
	 * Same drawing as captureViewBitmap. The bitmap takes width times height times 4 bytes, so a
	 * 1080 by 1080 frame needs about 4.7 MB.
	 */
	public Bitmap captureView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}
	/**
	 * Builds the gms interstitial with the ad unit id from string resources; the listener reloads
	 * after each close, so a fresh ad can be ready for the next showInterstitialAd.
	 */
	private com.google.android.gms.ads.InterstitialAd createInterstitialAd() {
		com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// onAdClosed() issues a fresh request through loadInterstitialAd.
				loadInterstitialAd();
			}

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {
			}
		});
		return interstitialAd;
	}
	/**
	 * Called once from onCreate and again after each close; it needs interstitialAd to be assigned
	 * already.
	 */
	private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	/**
	 * Shows the ad only if a load has finished; otherwise the call does nothing, and no retry is
	 * scheduled here.
	 */
	private void showInterstitialAd() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
	/**
	 * Creates the com.facebook.ads interstitial with the placement id from string resources,
	 * starts its first load and reloads it whenever it is dismissed; load errors reach onError,
	 * which does nothing.
	 */
	private void createFbInterstitialAd() {
		fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
		fbInterstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// This repeats the same loadAd() call made at the end of this method.
				fbInterstitialAd.loadAd();
			}
		});
		fbInterstitialAd.loadAd();
	}
	/**
	 * Shows the ad only when one has loaded; it is called after starting the crop and save
	 * screens.
	 */
	private void showFbInterstitialAd() {
		if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
			fbInterstitialAd.show();
		}
	}
}
