/*
 * Shows an in-app store that sells one entitlement through the gdx-pay PurchaseManager held by the
 * Controller. The constructor builds a Table holding a purchase button and a restore button,
 * places a back button directly on app.storeStage, and then installs the purchase manager with an
 * observer. Observer callbacks can come from store threads, so each one posts its work to the
 * render thread. There, a purchased transaction for MY_ENTITLEMENT is saved to preferences and to
 * app.inAppPurchased, and errors are appended as labels under the buttons. The stage is drawn and
 * given input through the Screen methods.
 */
package com.symetec.plinc.Utils;

import com.symetec.plinc.Controller;
import com.symetec.plinc.TitleScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * In-app shop screen built on the LibGDX Purchase Manager.
 */
public class MyFancyInAppShop extends Dialog implements Screen {
    private final TextButton closeButton;

    /**
     * Id of the entitlement item that unlocks the purchased content.
     */
    public static final String MY_ENTITLEMENT = "plinc_product_id_2244";



    /**
     * Tracks whether the "Restore purchases" button has been pressed, so that restore
     * messages are only reported for a restore the user asked for.
     */
    private boolean restorePressed;

    /**
     * The shared Controller supplies the purchase manager, preferences, assets, skin and the stage
     * that everything here is added to.
     */
    private final Controller app;

    /**
     * Helper class to manage a button that offers a specific item in the shop.
     */
    private class IapButton {
        private final String sku;
        private final int usdCents;

        /**
         * The buttons are built right away, so the outer table must already exist when an
         * IapButton is constructed.
         */
        public IapButton(String sku, int usdCents) {
            this.sku = sku;
            this.usdCents = usdCents;
            createButtons();
        }

        /**
         * The result does not come back here; it arrives later through
         * MyPurchaseObserver.handlePurchase or handlePurchaseError.
         */
        private void buyItem() {
            app.purchaseManager.purchase(sku);
        }

        /**
         * Stores that the user owns the item.
         */
        public void setBought(boolean byRestore) {
            // The flag is flushed to preferences so the purchase is still known after a restart,
            // and it is also set on the Controller so the current session sees it immediately.
            app.preferences.putBoolean("inAppPurchased",true);
            app.preferences.flush();
            app.inAppPurchased = true;
        }

        public void updateFromManager() {
            Information information = app.purchaseManager.getInformation(sku);
            if (information != null) {
                information.equals(Information.UNAVAILABLE);
            }
        }

        private void createButtons() {
            // AssetManager.get throws if the texture has not finished loading, so the assets must
            // be loaded before the shop is opened.
            Texture purchaseBtn = app.assets.manager.get(app.assets.purchaseBtnPath, Texture.class);

            purchaseButton = setButtonProperties(purchaseBtn);
            // table.row() at the end of this method puts the restore button on a new row below the
            // purchase button.
            table.add(purchaseButton).width(400).height(150);
            purchaseButton.addListener(new InputListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // For an owner, each tap appends another "Item already purchased" label on a
                    // new row, so repeated taps stack the labels.
                    if(!app.inAppPurchased) {
                        buyItem();
                    }
                    else{
                        Label informationLbl = app.createLabel(40,"fonts/Oswald-Medium.ttf","Item already purchased", Color.PURPLE);
                        float lblWidth = informationLbl.getWidth();
                        float lblHeight = informationLbl.getHeight();
                        table.row();
                        table.add(informationLbl).width(lblWidth).height(lblHeight);
                    }
                    // Returning true claims the touch, which LibGDX needs before it delivers
                    // touchUp to this listener.
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                }
            });

            table.row();
        }

        /**
         * The region and drawable are kept in Controller fields that each call overwrites, and a
         * new ImageButton is returned each time. The restore and back buttons reuse this helper.
         */
        private ImageButton setButtonProperties(Texture texture){
            app.textureRegion = new TextureRegion(texture);
            app.textureRegionDrawable = new TextureRegionDrawable(app.textureRegion);
            return new ImageButton(app.textureRegionDrawable);
        }
    }

    /**
     * The table fills its parent, so on the stage it covers the whole viewport and centres its
     * rows.
     */
    Table table;

    private Button purchaseButton;

    Button restoreButton;

    private IapButton buyConsumable;
    private IapButton buyEntitlement;

    float screenWidth;
    float screenHeight;

    Assets assets;

    /**
     * The order of steps matters. The table must exist before the IapButton adds to it.
     * buyEntitlement must exist before the restore and back buttons use its helper. restoreButton
     * must exist before the install callback enables it.
     */
    public MyFancyInAppShop(Controller app, Assets assets) {
        super("", app.skin);
        this.app = app;
        this.assets = assets;
        table = new Table();
        table.setFillParent(true);
        screenWidth = Controller.WORLD_WIDTH;
        screenHeight = Controller.WORLD_HEIGHT;

        closeButton = new TextButton("Close", app.skin);

        // The value 299 is stored as usdCents and is not read by the shown code.
        buyEntitlement = new IapButton(MY_ENTITLEMENT, 299);

        createRestoreBtn();

        createBackButton();

        initPurchaseManager();

        app.storeStage.addActor(table);

        // The banner is shown only while the entitlement is not owned.
        if(!app.inAppPurchased) {
            app.adService.showBanner(true);
        }
        else{
            app.adService.showBanner(false);
        }
    }

    /**
     * Lets the user restore earlier purchases.
     */
    private void createRestoreBtn() {
        Texture restoreBtn = app.assets.manager.get(app.assets.restoreBtnPath, Texture.class);
        restoreButton = buyEntitlement.setButtonProperties(restoreBtn);
        table.add(restoreButton).width(400).height(150);

        restoreButton.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The flag is set before the restore call, so the observer can tell that a later
                // empty result or error was requested by the user.
                restorePressed = true;
                app.purchaseManager.purchaseRestore();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            }
        });
    }

    private void createBackButton(){
        Texture backBtn = app.assets.manager.get(app.assets.backBtnPath, Texture.class);
        Button btn = buyEntitlement.setButtonProperties(backBtn);
        // Both sides use the width, so the button is square. For example, a world width of 1080
        // gives a 180 by 180 button at x 80, with its top edge at the top of the screen.
        float button_width = screenWidth / 6;
        float button_height = screenWidth / 6;
        btn.setPosition((button_width - 100), screenHeight - button_height);
        btn.setSize(button_width, button_height);


        btn.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The table's children are removed before leaving the screen; the back button
                // itself stays on app.storeStage.
                table.clearChildren();
                app.setScreen(new TitleScreen(app, assets));

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            }
        });

        // The button goes on the stage, not in the table, so the position set above is absolute
        // rather than laid out by the table.
        app.storeStage.addActor(btn);
    }

    private void initPurchaseManager() {
        PurchaseManagerConfig pmc = new PurchaseManagerConfig();
        pmc.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(MY_ENTITLEMENT));
        // Only the entitlement offer is registered. The true argument asks the manager to fetch
        // the offer information automatically during install.
        app.purchaseManager.install(new MyPurchaseObserver(), pmc, true);
    }

    /**
     * Updates the shop once the PurchaseManager installation has finished and enables the
     * restore button if it succeeded.
     *
     * @param error
     *           in case of an error, pass the message here. Pass null in case of success.
     */
    private void updateGuiWhenPurchaseManInstalled(String error) {
        buyEntitlement.updateFromManager();

        // The restore button is enabled only when the manager reports itself installed and no
        // error message was passed.
        if (app.purchaseManager.installed() && error == null) {
            restoreButton.setDisabled(false);
        }
    }

    private class MyPurchaseObserver implements PurchaseObserver {

        @Override
        public void handleInstall() {
            Gdx.app.log("IAP", "Installed");

            // Observer callbacks may arrive off the main thread, so the GUI update is posted to it.
            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    updateGuiWhenPurchaseManInstalled(null);
                }
            });
        }

        @Override
        public void handleInstallError(final Throwable e) {
            Gdx.app.error("IAP", "Error when trying to install PurchaseManager", e);

            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    updateGuiWhenPurchaseManInstalled(e.getMessage());
                }
            });
        }

        @Override
        public void handleRestore(Transaction[] transactions) {
            // Each restored transaction goes through the normal purchase path with fromRestore
            // set. An empty or null result is reported only when the user pressed restore.
            if (transactions != null && transactions.length > 0) {
                for (Transaction t : transactions)
                    handlePurchase(t, true);
            } else if (restorePressed) {
                showErrorOnMainThread("Nothing to restore");
            }
        }

        @Override
        public void handleRestoreError(Throwable e) {
            if (restorePressed) {
                showErrorOnMainThread("Error restoring purchases: " + e.getMessage());
            }
        }

        @Override
        public void handlePurchase(Transaction transaction) {
            handlePurchase(transaction, false);
        }

        /**
         * @param fromRestore
         *           set to true if the call comes from handleRestore
         */
        protected void handlePurchase(final Transaction transaction, final boolean fromRestore) {
            // Only transactions that are purchased and match MY_ENTITLEMENT change state; all
            // others are ignored on the render thread.
            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    if (transaction.isPurchased()) {
                        if (transaction.getIdentifier().equals(MY_ENTITLEMENT)) {
                            buyEntitlement.setBought(fromRestore);
                        }
                    }
                }
            });
        }

        @Override
        public void handlePurchaseError(Throwable e) {
            // Purchase errors are always shown, unlike restore messages, which depend on
            // restorePressed.
            showErrorOnMainThread("Error on buying:\n" + e.getMessage());
        }

        @Override
        public void handlePurchaseCanceled() {
        }

        /**
         * Each message is added as a new label on its own row of the table, so successive messages
         * pile up under the buttons.
         */
        private void showErrorOnMainThread(final String messageToShow) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Label informationLbl = app.createLabel(40,"fonts/Oswald-Medium.ttf",messageToShow, Color.PURPLE);
                    table.row();
                    table.add(informationLbl).width(informationLbl.getWidth()).height(informationLbl.getHeight());
                }
            });
        }
    }

    @Override
    public void show() {
        // The store stage must be the input processor, or the buttons never receive touches.
        Gdx.input.setInputProcessor(app.storeStage);
    }

    @Override
    public void render(float delta) {
        // The screen is cleared to a dark grey, with 32 of 255 in each channel, before the stage
        // updates and draws.
        Gdx.gl.glClearColor(32f / 255f, 32f / 255f, 32f / 255f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        app.storeStage.act();
        app.storeStage.draw();
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        // The stage disposed here belongs to the shared Controller, so it cannot be used again
        // after this screen is disposed.
        app.storeStage.dispose();
    }
}
