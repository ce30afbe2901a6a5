/*
 * Builds a full-screen social pop-up with a column of four tabs on the left, a content area to
 * their right and a strip below for each tab's own controls. Each tab owns one SocialContent
 * panel. Selecting a tab clears the two shared containers, rebuilds the panel if the tab asks for
 * it, and puts the panel in place. lastSelectedTab stops a repeat click on the current tab from
 * rebuilding it. Panels are filled with SocialContentWidget children through addToContainer, and a
 * click on a child travels up to its panel, which passes the widget id on to its own listener.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerGroup;
import com.draviria.animaltown.ui.common.FriendContainer;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class SocialWidget extends PopUp {
    ContainerGroup leftMenuGroup;
    private Container contentContainer;
    private Container bottomContainer;
    private TabContainer lastSelectedTab;

    /**
     * Opens the Facebook invite widget when the user is already logged in to Facebook, and the
     * connect widget otherwise.
     */
    public static void showFbDialogue() {
        if (SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK)) {
            new SocialInviteFriendsNewsWidget(SocialNetworkName.FACEBOOK).activate();
        } else {
            new SocialConnectWidget(SocialNetworkName.FACEBOOK).activate();
        }
    }

    public SocialWidget() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_WIDGET);
        initializeLayout();
    }

    @Override
    public boolean activate() {
        // At the time of initialization we want the first Tab to be selected and the method associated with it to be called.
        FriendContainer first = leftMenuGroup.containerList.get(0);
        // Passing the tab as its own actor at zero coordinates stands in for a tap. On the first
        // activation lastSelectedTab is still null, so that tab's content is always built. The
        // click runs before super.activate, so the title and panels are filled before the pop-up
        // is shown.
        first.click(first,0,0);
        return super.activate();
    }

    private void initializeLayout() {
        // The title starts empty; each tab sets its own title when it is activated.
        Cell cell = this.initTitleAndCloseButton("", UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
        cell.expand(true, false);

        OverlayContainer mainContainer = new OverlayContainer();
        contentContainer = new Container(UiAsset.RESOURCE_SCROLL_WINDOW);
        // The content area starts 8 pixels past a tab's width so it sits beside the left menu. The
        // overlay is sized to the scroll window plus that offset.
        int contentContainerX = UiAsset.SHOP_TAB_RESOURES_D.getWidth()+8;
        mainContainer.add(contentContainer,contentContainerX,0).padRight(20);

        VerticalContainer leftContainer = initializeLeftMenu();
        mainContainer.add(leftContainer,0,5);

        mainContainer.size(UiAsset.RESOURCE_SCROLL_WINDOW.getWidth()+contentContainerX, UiAsset.RESOURCE_SCROLL_WINDOW.getHeight());
        add(mainContainer).expand().top();

        bottomContainer = new Container();
        add(bottomContainer).fill().pad(10);

    }

    private VerticalContainer initializeLeftMenu() {
        // The height fits exactly four tabs of the pressed tab texture's height, one for each tab
        // added below.
        VerticalContainer leftMenu = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES_D.getHeight() * 4);
        FriendContainer.ContainerStyle style = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES_H, UiAsset.SHOP_TAB_RESOURES);
        TabContainer inbox = new TabContainer(style, WidgetId.SOCIAL_INBOX, UiAsset.SOCIAL_ICON_INBOX, UiAsset.SOCIAL_ICON_INBOX_D, "INBOX", new SocialRequestList());
        // 8 = left alignment
        leftMenu.add(inbox).align(8);

        TabContainer gifts = new TabContainer(style, WidgetId.SOCIAL_GIFTS, UiAsset.SOCIAL_ICON_GIFTS, UiAsset.SOCIAL_ICON_GIFTS_D, "GIFT NEIGHBORS", new SocialGiftList());
        leftMenu.add(gifts).align(8);

        TabContainer friends = new TabContainer(style, WidgetId.SOCIAL_FRIENDS, UiAsset.SOCIAL_ICON_FRIENDS, UiAsset.SOCIAL_ICON_FRIENDS_D, "VISIT NEIGHBORS", new SocialNeighborList());
        leftMenu.add(friends).align(8);

        // Only this tab passes refresh as false, so its network list keeps the layout from its own
        // constructor and is not rebuilt on each selection.
        TabContainer invites = new TabContainer(style, WidgetId.SOCIAL_INVITES, UiAsset.SOCIAL_ICON_INVITE, UiAsset.SOCIAL_ICON_INVITE_D, "INVITE", new SocialNetworkList(true), false);
        leftMenu.add(invites).align(8);

        leftMenuGroup = new ContainerGroup(inbox, gifts, friends, invites);

        return leftMenu;
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    /**
     * A left-menu tab that swaps its icon as it becomes active or inactive. When activated, it
     * installs its panel in the enclosing widget's shared containers.
     */
    private class TabContainer extends FriendContainer {
        private UiAsset iconUpAsset;
        private UiAsset iconDownAsset;
        private Container imageContainer;
        private SocialContent contentObj;
        private String title;
        private boolean refresh = true;

        public TabContainer(FriendContainer.ContainerStyle style, WidgetId widgetId, UiAsset iconUpAsset, UiAsset iconDownAsset, String title, SocialContent contentObj, boolean refresh) {
            super(style, widgetId);
            this.iconUpAsset = iconUpAsset;
            this.iconDownAsset = iconDownAsset;
            this.contentObj = contentObj;
            this.title = title;
            this.refresh = refresh;
            initializeLayout();
        }

        public TabContainer(FriendContainer.ContainerStyle style, WidgetId widgetId, UiAsset iconUpAsset, UiAsset iconDownAsset, String title, SocialContent contentObj) {
            this(style, widgetId, iconUpAsset, iconDownAsset, title, contentObj, true);
        }

        @Override
        public void click(Actor actor, float x, float y) {
            // Clicking the tab already shown skips activate, so its content is neither cleared nor
            // rebuilt; the base click runs either way.
            if (this != lastSelectedTab) {
                activate();
            }
            super.click(actor, x, y);
        }

        @Override
        public boolean activate() {
            SocialWidget.this.setTitle(title);
            // Both shared containers are cleared even when contentObj is null. That leaves an
            // empty panel and does not change lastSelectedTab.
            contentContainer.clear();
            bottomContainer.clear();
            if (contentObj != null) {
                if(refresh)
                    contentObj.refresh();
                lastSelectedTab = this;
                contentContainer.add(contentObj).expand().padLeft(20).padRight(20).left();
                // This runs after bottomContainer was cleared, so only this tab's controls remain
                // there.
                contentObj.addContentToBottomContainer(bottomContainer);
            }
            return super.activate();
        }

        private void initializeLayout() {
            // The icon starts in the down state, and the container hooks below swap it later. The
            // image is not touchable, so taps fall through to the tab.
            imageContainer = new Container(iconDownAsset);
            imageContainer.touchable = false;
            add(imageContainer).expand();
        }

        @Override
        public void deactivateContainer() {
            imageContainer.setBackground(iconUpAsset);
            super.deactivateContainer();
        }

        @Override
        public void activateContainer() {
            imageContainer.setBackground(iconDownAsset);
            super.activateContainer();
        }
    }

    public static abstract class SocialContent<Target> extends Container {
        public Target lastSelectedTarget;

        /**
         * initializeLayout runs from this constructor, before any subclass field initializers, so
         * a subclass layout cannot rely on its own fields being set yet.
         */
        protected SocialContent() {
            initializeLayout();
        }

        /**
         * Setting parentWidget is what lets the child's click reach this panel's click method.
         */
        protected Cell addToContainer (SocialContentWidget childWidget, Table parentContainer){
            childWidget.parentWidget = this;
            return parentContainer.add(childWidget);
        }


        protected abstract void initializeLayout();


        protected void refresh() {
            clear();
            initializeLayout();
        }

        /**
         * The target is stored before the listener is told, so the listener can read
         * lastSelectedTarget while handling the id.
         */
        protected void click(WidgetId widgetId, Target target) {
            lastSelectedTarget = target;
            if (getListener() != null) {
                getListener().click(widgetId);
            }
        }

        protected void addContentToBottomContainer(Container bottomContainer) {
        }
    }

    public static abstract class SocialContentWidget<Target> extends VerticalContainer implements IClickListener {
        protected SocialContent parentWidget;
        protected Target target;
        protected WidgetId lastClickedWidgetId;

        /**
         * The target is stored before initializeLayout so the subclass layout can use it. The
         * widget registers itself as listener only after its children exist.
         */
        public SocialContentWidget (UiAsset bgAsset, Target target, WidgetId widgetId){
            super(bgAsset, widgetId);
            this.target = target;
            initializeLayout();
            setListener(this);
        }

        protected abstract void initializeLayout();

        @Override
        public void focus() {

        }

        @Override
        public void unfocus() {

        }

        /**
         * parentWidget must first be set by addToContainer, or this call throws a
         * NullPointerException. The widget itself, not its target field, is passed up, so the
         * panel's lastSelectedTarget ends up holding this widget.
         */
        @Override
        public void click(WidgetId widgetId) {
            lastClickedWidgetId = widgetId;
            parentWidget.click(widgetId, this);
        }
    }

}
