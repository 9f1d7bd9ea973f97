/*
 * Shows a welcome screen built from a PacketOpenWelcome and sends the player's accept or refuse
 * choice back through WelcomeNetwork. It has three views: the main body text, a menu of info pages
 * parsed from JSON, and a single page. rebuildForView is the one place that resets the shared
 * scroll state, content lists and buttons and rebuilds them for the chosen view. m_86600_
 * re-checks the accept delay to enable the buttons, and the render pass draws the headers, a
 * scaled countdown and either wrapped text or the menu headers.
 */
package com.telritra.welcomescreen;

import com.google.gson.Gson;
import com.mojang.blaze3d.vertex.PoseStack;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.lwjgl.glfw.GLFW;

/**
 * Packet values are cleaned once in the constructor and never change. The layout fields are set in
 * m_7856_ before it calls rebuildForView, and the builders, layout helpers and draw methods all
 * read them from there.
 */
public class GuiWelcomeScreen extends Screen {

    private final String mainTitle;
    private final String mainSubtitle;
    private final String[] mainBodyLines;

    private final boolean pauseGame;
    private final boolean centerBodyText;

    private final String acceptButtonText;
    private final String refuseButtonText;

    /**
     * Clamped to zero or more in the constructor, so a negative delay from the packet behaves like
     * no delay and accept is enabled at once.
     */
    private final int acceptDelaySeconds;
    private final boolean allowRefuseDuringDelay;
    private final String bigCountdownTextFormat;

    private final boolean infoButtonEnabled;
    private final String infoButtonText;
    private final String infoMenuTitle;

    /**
     * Raw JSON text from the packet. It is only parsed into pagesData when the info button is
     * enabled.
     */
    private final String pagesJson;

    private enum View { MAIN, MENU, PAGE }

    /**
     * Starts as an empty Data, so the menu shows its placeholder entries whenever parsing is
     * skipped, fails or yields no categories.
     */
    private WelcomePages.Data pagesData = new WelcomePages.Data();

    private View view = View.MAIN;

    private WelcomePages.Page currentPage = null;

    /**
     * Zero means the start time has not been recorded yet. The countdown in
     * getRemainingDelaySeconds is measured from this value.
     */
    private long openedAtMillis = 0L;

    private int headerTitleY;
    private int headerSecondY;
    private int countdownY;

    private int bodyTop;
    private int bodyBottom;

    private int bodyLeft;
    private int bodyRight;

    private int lineHeight;

    /**
     * Already-wrapped lines for the MAIN and PAGE views. scrollTextLines is the index of the first
     * drawn line and stays between 0 and maxScrollTextLines.
     */
    private final List<FormattedCharSequence> wrappedContent = new ArrayList<>();
    private int scrollTextLines = 0;
    private int maxScrollTextLines = 0;

    /**
     * Header entries, which include category titles, blank spacers and the placeholder messages,
     * are only drawn as text. Only entries that are not headers and have a non-null page get a
     * button.
     */
    private static class MenuEntry {
        final boolean header;
        final String text;
        final WelcomePages.Page page;
        MenuEntry(boolean header, String text, WelcomePages.Page page) {
            this.header = header;
            this.text = text;
            this.page = page;
        }
    }

    /**
     * Scrolling counts whole entries, headers and spacers included, not pixels.
     */
    private final List<MenuEntry> menuEntries = new ArrayList<>();
    private int scrollMenuEntries = 0;
    private int maxScrollMenuEntries = 0;

    private Button btnAccept;
    private Button btnRefuse;
    private Button btnInfo;
    private Button btnBack;

    /**
     * Keys are the sequential ids handed out in buildMenuButtons. Id n is also the index of the
     * matching button in pageButtons, which updateMenuButtonsLayout relies on.
     */
    private final Map<Integer, WelcomePages.Page> pageButtonMap = new HashMap<>();
    private final List<Button> pageButtons = new ArrayList<>();

    /**
     * Holds the URL between opening the confirmation screen and its callback, which reads and then
     * clears it.
     */
    private String pendingUrlToOpen = null;

    /**
     * Every string is passed through safe, so later code can call isEmpty and trim without null
     * checks. A null body array becomes an empty one.
     */
    public GuiWelcomeScreen(PacketOpenWelcome data) {
        super(Component.m_237113_(safe(data.getTitle())));
        this.mainTitle = safe(data.getTitle());
        this.mainSubtitle = safe(data.getSubtitle());
        this.mainBodyLines = data.getBodyLines() == null ? new String[0] : data.getBodyLines();

        this.pauseGame = data.isPauseGame();
        this.centerBodyText = data.isCenterBodyText();

        this.acceptButtonText = safe(data.getAcceptButtonText());
        this.refuseButtonText = safe(data.getRefuseButtonText());
        this.acceptDelaySeconds = Math.max(0, data.getAcceptDelaySeconds());
        this.allowRefuseDuringDelay = data.isAllowRefuseDuringDelay();
        this.bigCountdownTextFormat = safe(data.getBigCountdownTextFormat());

        this.infoButtonEnabled = data.isInfoButtonEnabled();
        this.infoButtonText = safe(data.getInfoButtonText());
        this.infoMenuTitle = safe(data.getInfoMenuTitle());

        this.pagesJson = safe(data.getPagesJson());

        // Parsing here means pagesData is ready before any view, including the menu, is built.
        parsePagesJson();
    }

    private void parsePagesJson() {
        // Pages are only parsed when the info button is enabled and the JSON is not blank;
        // otherwise the empty default is kept.
        if (!this.infoButtonEnabled) return;
        if (this.pagesJson.trim().isEmpty()) return;
        try {
            WelcomePages.Data parsed = new Gson().fromJson(this.pagesJson, WelcomePages.Data.class);
            // A parse that yields null, or data without a categories list, is discarded so
            // pagesData.categories is never replaced by null.
            if (parsed != null && parsed.categories != null) this.pagesData = parsed;
        } catch (Exception ignored) {
            // invalid JSON keeps the empty default pages
        }
    }

    private static String safe(String s) {
        return s == null ? "" : s;
    }

    @Override
    public boolean m_7043_() {
        // Returns the packet's pauseGame flag unchanged.
        return this.pauseGame;
    }

    @Override
    protected void m_7856_() {
        // m_7856_ may run more than once; this guard keeps the first timestamp, so running it
        // again does not restart the countdown.
        if (this.openedAtMillis == 0L) {
            this.openedAtMillis = System.currentTimeMillis();
        }

        // Adds two pixels of spacing to f_92710_ of f_96547_. Every text row and visible-line
        // count uses this step.
        this.lineHeight = this.f_96547_.f_92710_ + 2;

        this.headerTitleY = 15;
        this.headerSecondY = 32;
        this.countdownY = 52;

        this.bodyTop = 75;
        // Leaves 70 pixels below the body for the scroll hint at bodyBottom + 5 and the button row
        // at 35 pixels above the same edge.
        this.bodyBottom = this.f_96544_ - 70;

        this.bodyLeft = 20;
        this.bodyRight = this.f_96543_ - 20;

        // Rebuilds whichever view is current, so running m_7856_ again keeps the player on the
        // menu or page they were viewing.
        rebuildForView(this.view);
    }

    /**
     * Resets both scroll positions to the top and empties the content, menu and page-button
     * collections before the view-specific builders refill them. m_169413_ runs before any new
     * button is registered.
     */
    private void rebuildForView(View newView) {
        this.view = newView;
        this.scrollTextLines = 0;
        this.maxScrollTextLines = 0;
        this.scrollMenuEntries = 0;
        this.maxScrollMenuEntries = 0;

        this.wrappedContent.clear();
        this.menuEntries.clear();
        this.pageButtonMap.clear();
        this.pageButtons.clear();

        this.m_169413_();

        if (this.view == View.MAIN) {
            buildMainContent();
            buildMainButtons();
        } else if (this.view == View.MENU) {
            buildMenuEntries();
            buildMenuButtons();
        } else if (this.view == View.PAGE) {
            buildPageContent();
            buildPageButtons();
        }

        // Applied right away so the new buttons start with the correct enabled state instead of
        // waiting for the next m_86600_.
        updateButtonStates();
    }

    private void buildMainContent() {
        wrapLinesToContent(this.mainBodyLines);
    }

    private void buildPageContent() {
        // With no page chosen, the page view shows a single fallback line instead of empty
        // content.
        if (this.currentPage == null) {
            wrapLinesToContent(new String[] { "No page selected." });
            return;
        }
        List<String> lines = currentPage.bodyLines != null ? currentPage.bodyLines : Collections.emptyList();
        wrapLinesToContent(lines.toArray(new String[0]));
    }

    /**
     * Null entries are skipped entirely, while blank or whitespace-only entries become one empty
     * line, so they can be used as paragraph gaps. Other lines are split by m_92923_ to fit
     * wrapWidth, which is never below 50 pixels.
     */
    private void wrapLinesToContent(String[] lines) {
        int wrapWidth = Math.max(50, this.bodyRight - this.bodyLeft);

        this.wrappedContent.clear();
        if (lines != null) {
            for (String raw : lines) {
                if (raw == null) continue;
                if (raw.trim().isEmpty()) {
                    this.wrappedContent.add(FormattedCharSequence.f_13691_);
                    continue;
                }
                this.wrappedContent.addAll(this.f_96547_.m_92923_(Component.m_237113_(raw), wrapWidth));
            }
        }

        int maxVisibleLines = Math.max(1, (this.bodyBottom - this.bodyTop) / this.lineHeight);
        this.maxScrollTextLines = Math.max(0, this.wrappedContent.size() - maxVisibleLines);
        if (this.scrollTextLines > this.maxScrollTextLines) this.scrollTextLines = this.maxScrollTextLines;
    }

    private void buildMenuEntries() {
        // With no categories, two header entries explain that no pages are configured. Being
        // headers, they get no buttons.
        if (pagesData == null || pagesData.categories == null || pagesData.categories.isEmpty()) {
            menuEntries.add(new MenuEntry(true, "No info pages configured.", null));
            menuEntries.add(new MenuEntry(true, "Edit config/welcomescreen_pages.json", null));
        } else {
            for (WelcomePages.Category c : pagesData.categories) {
                // A category with a blank or missing title adds no header, but its pages and the
                // trailing spacer are still added.
                String catTitle = (c != null && c.title != null) ? c.title.trim() : "";
                if (!catTitle.isEmpty()) {
                    menuEntries.add(new MenuEntry(true, catTitle, null));
                }
                List<WelcomePages.Page> pages = (c != null && c.pages != null) ? c.pages : Collections.emptyList();
                for (WelcomePages.Page p : pages) {
                    if (p == null) continue;
                    // The label falls back from the trimmed buttonText to the page title and
                    // finally to "Untitled Page". For example, a buttonText of "  " with the title
                    // "Rules" gives "Rules".
                    String label = (p.buttonText != null && !p.buttonText.trim().isEmpty())
                            ? p.buttonText.trim()
                            : safe(p.title);
                    if (label.trim().isEmpty()) label = "Untitled Page";
                    menuEntries.add(new MenuEntry(false, label, p));
                }
                // blank spacer after each category
                menuEntries.add(new MenuEntry(true, "", null));
            }
        }

        // The 22-pixel entry step must match the one used in updateMenuButtonsLayout and
        // drawMenuList, or the buttons and headers would fall out of line with the scroll window.
        int entryStep = 22;
        int maxVisible = Math.max(1, (this.bodyBottom - this.bodyTop) / entryStep);
        this.maxScrollMenuEntries = Math.max(0, menuEntries.size() - maxVisible);
        if (this.scrollMenuEntries > this.maxScrollMenuEntries) this.scrollMenuEntries = this.maxScrollMenuEntries;
    }

    /**
     * Buttons are created at x 0 and placed by layoutBottomButtons. btnInfo is set to null when
     * the info button is disabled, so updateButtonStates skips it.
     */
    private void buildMainButtons() {
        int buttonY = this.f_96544_ - 35;

        int buttonWidth = 160;
        int buttonHeight = 20;
        int spacing = 10;

        // An empty label from the packet falls back to a fixed default text.
        this.btnAccept = Button.m_253074_(
                        Component.m_237113_(this.acceptButtonText.isEmpty() ? "ACCEPT" : this.acceptButtonText),
                        b -> onAccept()
                ).m_252987_(0, buttonY, buttonWidth, buttonHeight)
                .m_253136_();

        this.btnRefuse = Button.m_253074_(
                        Component.m_237113_(this.refuseButtonText.isEmpty() ? "REFUSE" : this.refuseButtonText),
                        b -> onRefuse()
                ).m_252987_(0, buttonY, buttonWidth, buttonHeight)
                .m_253136_();

        if (this.infoButtonEnabled) {
            this.btnInfo = Button.m_253074_(
                            Component.m_237113_(this.infoButtonText.isEmpty() ? "INFO" : this.infoButtonText),
                            b -> onInfo()
                    ).m_252987_(0, buttonY, buttonWidth, buttonHeight)
                    .m_253136_();

            layoutBottomButtons(buttonY, buttonWidth, buttonHeight, spacing, this.btnAccept, this.btnRefuse, this.btnInfo);

            this.m_142416_(this.btnAccept);
            this.m_142416_(this.btnRefuse);
            this.m_142416_(this.btnInfo);
        } else {
            this.btnInfo = null;
            layoutBottomButtons(buttonY, buttonWidth, buttonHeight, spacing, this.btnAccept, this.btnRefuse);

            this.m_142416_(this.btnAccept);
            this.m_142416_(this.btnRefuse);
        }
    }

    /**
     * The menu replaces the info button with BACK, and then adds one 260-pixel button for each
     * page entry.
     */
    private void buildMenuButtons() {
        int buttonY = this.f_96544_ - 35;
        int buttonWidth = 160;
        int buttonHeight = 20;
        int spacing = 10;

        this.btnAccept = Button.m_253074_(
                        Component.m_237113_(this.acceptButtonText.isEmpty() ? "ACCEPT" : this.acceptButtonText),
                        b -> onAccept()
                ).m_252987_(0, buttonY, buttonWidth, buttonHeight)
                .m_253136_();

        this.btnRefuse = Button.m_253074_(
                        Component.m_237113_(this.refuseButtonText.isEmpty() ? "REFUSE" : this.refuseButtonText),
                        b -> onRefuse()
                ).m_252987_(0, buttonY, buttonWidth, buttonHeight)
                .m_253136_();

        this.btnBack = Button.m_253074_(
                        Component.m_237113_("BACK"),
                        b -> onBack()
                ).m_252987_(0, buttonY, buttonWidth, buttonHeight)
                .m_253136_();

        layoutBottomButtons(buttonY, buttonWidth, buttonHeight, spacing, this.btnAccept, this.btnRefuse, this.btnBack);

        this.m_142416_(this.btnAccept);
        this.m_142416_(this.btnRefuse);
        this.m_142416_(this.btnBack);

        // Ids are assigned only to page entries, in menu order, using the same skip test as
        // updateMenuButtonsLayout. The two loops must stay in step so the button and page indexes
        // match.
        int id = 0;
        for (MenuEntry e : menuEntries) {
            if (e == null || e.header || e.page == null) continue;
            // Copied into an effectively final local so the click handler keeps this button's id.
            int pageId = id;

            // Created at 0,0 because updateMenuButtonsLayout sets the real position and visibility
            // from the scroll window.
            Button b = Button.m_253074_(
                            Component.m_237113_(e.text),
                            btn -> onPageButton(pageId)
                    ).m_252987_(0, 0, 260, 20)
                    .m_253136_();

            this.m_142416_(b);
            pageButtons.add(b);
            pageButtonMap.put(id, e.page);
            id++;
        }

        updateMenuButtonsLayout();
    }

    /**
     * The page view shares the menu's bottom row, and BACK returns to the menu.
     */
    private void buildPageButtons() {
        int buttonY = this.f_96544_ - 35;
        int buttonWidth = 160;
        int buttonHeight = 20;
        int spacing = 10;

        this.btnAccept = Button.m_253074_(
                        Component.m_237113_(this.acceptButtonText.isEmpty() ? "ACCEPT" : this.acceptButtonText),
                        b -> onAccept()
                ).m_252987_(0, buttonY, buttonWidth, buttonHeight)
                .m_253136_();

        this.btnRefuse = Button.m_253074_(
                        Component.m_237113_(this.refuseButtonText.isEmpty() ? "REFUSE" : this.refuseButtonText),
                        b -> onRefuse()
                ).m_252987_(0, buttonY, buttonWidth, buttonHeight)
                .m_253136_();

        this.btnBack = Button.m_253074_(
                        Component.m_237113_("BACK"),
                        b -> onBack()
                ).m_252987_(0, buttonY, buttonWidth, buttonHeight)
                .m_253136_();

        layoutBottomButtons(buttonY, buttonWidth, buttonHeight, spacing, this.btnAccept, this.btnRefuse, this.btnBack);

        this.m_142416_(this.btnAccept);
        this.m_142416_(this.btnRefuse);
        this.m_142416_(this.btnBack);
    }

    /**
     * Centres n equal buttons as one row. For example, three 160-pixel buttons with 10-pixel gaps
     * are 500 wide, so with f_96543_ at 640 they start at x 70, 240 and 410.
     */
    private void layoutBottomButtons(int y, int w, int h, int spacing, Button... buttons) {
        int n = (buttons == null) ? 0 : buttons.length;
        if (n <= 0) return;

        int totalWidth = (n * w) + ((n - 1) * spacing);
        int startX = (this.f_96543_ / 2) - (totalWidth / 2);

        for (int i = 0; i < n; i++) {
            Button b = buttons[i];
            b.m_252865_(startX + (i * (w + spacing)));
            b.m_253211_(y);
            b.m_93674_(w);
            b.setHeight(h);
        }
    }

    private void onAccept() {
        // The handler runs only when the button's f_93623_ flag, set in updateButtonStates, is
        // true. The reply is sent before the screen is closed.
        if (this.btnAccept == null || !this.btnAccept.f_93623_) return;
        sendReply(true);
        close();
    }

    private void onRefuse() {
        if (this.btnRefuse == null || !this.btnRefuse.f_93623_) return;
        sendReply(false);
        close();
    }

    private void onInfo() {
        // The info menu can only be opened from the main view, and only when the info button is
        // enabled.
        if (this.view != View.MAIN) return;
        if (!this.infoButtonEnabled) return;
        this.currentPage = null;
        rebuildForView(View.MENU);
    }

    /**
     * BACK steps out one level at a time, from a page to the menu and from the menu to the main
     * view. It does nothing on the main view.
     */
    private void onBack() {
        if (this.view == View.PAGE) {
            this.currentPage = null;
            rebuildForView(View.MENU);
        } else if (this.view == View.MENU) {
            this.currentPage = null;
            rebuildForView(View.MAIN);
        }
    }

    /**
     * Looks up the page by the button's id. A page marked openUrlInBrowser with a non-blank URL
     * opens the link confirmation and stays on the menu; any other page is shown in the page view.
     */
    private void onPageButton(int pageId) {
        if (this.view != View.MENU) return;

        WelcomePages.Page p = pageButtonMap.get(pageId);
        if (p == null) return;

        String url = (p.url == null) ? "" : p.url.trim();

        if (p.openUrlInBrowser && !url.isEmpty()) {
            openUrlWithConfirm(url);
            return;
        }

        this.currentPage = p;
        rebuildForView(View.PAGE);
    }

    /**
     * Rounds up so the display never shows 0 while accept is still locked. For example, a
     * 10-second delay with 8200 ms elapsed leaves 1800 ms, and (1800 + 999) / 1000 gives 2.
     */
    private int getRemainingDelaySeconds() {
        if (this.acceptDelaySeconds <= 0) return 0;

        long elapsed = System.currentTimeMillis() - this.openedAtMillis;
        long remainingMillis = (this.acceptDelaySeconds * 1000L) - elapsed;
        if (remainingMillis <= 0L) return 0;

        // round up to whole seconds
        long rem = (remainingMillis + 999L) / 1000L;
        // Caps very large delays so the cast to int cannot overflow.
        if (rem > Integer.MAX_VALUE) return Integer.MAX_VALUE;
        return (int) rem;
    }

    /**
     * Accept is enabled only once the delay has passed. Refuse is also enabled during the delay
     * when allowRefuseDuringDelay is set.
     */
    private void updateButtonStates() {
        int remaining = getRemainingDelaySeconds();

        if (this.btnAccept != null) {
            this.btnAccept.f_93623_ = (remaining <= 0);
        }
        if (this.btnRefuse != null) {
            this.btnRefuse.f_93623_ = (this.allowRefuseDuringDelay || remaining <= 0);
        }

        if (this.btnInfo != null) {
            this.btnInfo.f_93623_ = true;
        }
        if (this.btnBack != null) {
            this.btnBack.f_93623_ = true;
        }

        // The menu layout is reapplied here because it also decides which page buttons are
        // enabled, and the scroll position may have changed since the last pass.
        if (this.view == View.MENU) {
            updateMenuButtonsLayout();
        }
    }

    /**
     * First hides and disables every page button, then shows only those whose entry index falls
     * inside the visible window. currentBtnIdx also counts page entries outside the window, so it
     * stays equal to the button's index in pageButtons.
     */
    private void updateMenuButtonsLayout() {
        int entryStep = 22;
        int maxVisible = Math.max(1, (this.bodyBottom - this.bodyTop) / entryStep);
        int startIdx = this.scrollMenuEntries;
        int endIdx = Math.min(this.menuEntries.size(), startIdx + maxVisible);

        for (Button b : pageButtons) {
            b.f_93624_ = false;
            b.f_93623_ = false;
        }

        int currentBtnIdx = 0;
        for (int i = 0; i < this.menuEntries.size(); i++) {
            MenuEntry e = this.menuEntries.get(i);
            if (e == null || e.header || e.page == null) continue;

            if (i >= startIdx && i < endIdx && currentBtnIdx < pageButtons.size()) {
                Button button = pageButtons.get(currentBtnIdx);
                int slot = i - startIdx;
                // For example, with the scroll at 2, entry 4 lands in slot 2 at y 75 + 44 = 119.
                int slotY = this.bodyTop + (slot * entryStep);

                button.m_252865_((this.f_96543_ / 2) - (button.m_5711_() / 2));
                button.m_253211_(slotY);
                button.f_93624_ = true;
                button.f_93623_ = true;
            }
            currentBtnIdx++;
        }
    }

    /**
     * Does nothing when all the content fits; otherwise it moves the scroll and clamps it to
     * 0..maxScrollTextLines.
     */
    private void scrollTextBy(int deltaLines) {
        if (maxScrollTextLines <= 0) return;
        this.scrollTextLines += deltaLines;
        if (this.scrollTextLines < 0) this.scrollTextLines = 0;
        if (this.scrollTextLines > maxScrollTextLines) this.scrollTextLines = maxScrollTextLines;
    }

    private void scrollMenuBy(int delta) {
        if (maxScrollMenuEntries <= 0) return;
        this.scrollMenuEntries += delta;
        if (this.scrollMenuEntries < 0) this.scrollMenuEntries = 0;
        if (this.scrollMenuEntries > maxScrollMenuEntries) this.scrollMenuEntries = maxScrollMenuEntries;
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        updateButtonStates();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (delta > 0) {
            if (view == View.MENU) scrollMenuBy(-3);
            else scrollTextBy(-3);
        } else if (delta < 0) {
            if (view == View.MENU) scrollMenuBy(3);
            else scrollTextBy(3);
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(guiGraphics);

        guiGraphics.m_280137_(this.f_96547_, this.mainTitle, this.f_96543_ / 2, this.headerTitleY, 0xFFFFFF);

        if (view == View.MAIN) {
            guiGraphics.m_280137_(this.f_96547_, this.mainSubtitle, this.f_96543_ / 2, this.headerSecondY, 0xCCCCCC);
        } else if (view == View.MENU) {
            guiGraphics.m_280137_(this.f_96547_, (this.infoMenuTitle.isEmpty() ? "Information" : this.infoMenuTitle), this.f_96543_ / 2, this.headerSecondY, 0xCCCCCC);
        } else if (view == View.PAGE) {
            // A page with a missing or blank title shows "Page" as its heading.
            String pageTitle = (currentPage != null && currentPage.title != null && !currentPage.title.trim().isEmpty())
                    ? currentPage.title.trim()
                    : "Page";
            guiGraphics.m_280137_(this.f_96547_, pageTitle, this.f_96543_ / 2, this.headerSecondY, 0xCCCCCC);
        }

        drawBigCountdown(guiGraphics);

        if (view == View.MENU) {
            drawMenuList(guiGraphics);
        } else {
            drawWrappedContent(guiGraphics);
        }

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }

    private void drawBigCountdown(GuiGraphics guiGraphics) {
        // Nothing is drawn once the delay has passed.
        int remaining = getRemainingDelaySeconds();
        if (remaining <= 0) return;

        // The configured format is used only if it contains "%d". A format that still fails, such
        // as one with an extra "%s", falls back to the fixed sentence.
        String fmt = (this.bigCountdownTextFormat != null && this.bigCountdownTextFormat.contains("%d"))
                ? this.bigCountdownTextFormat
                : "You can close this screen in %d seconds.";
        String text;
        try {
            text = String.format(fmt, remaining);
        } catch (Exception ignored) {
            text = "You can close this screen in " + remaining + " seconds.";
        }

        // The scale is applied between m_85836_ and m_85849_, so only the countdown text is
        // enlarged.
        float scale = 1.6f;

        PoseStack poseStack = guiGraphics.m_280168_();
        poseStack.m_85836_();

        poseStack.m_85841_(scale, scale, 1.0f);

        // coordinates are divided by the scale so the text lands at the unscaled position
        int scaledX = (int) ((this.f_96543_ / 2.0f) / scale);
        // With countdownY at 52, 52 / 1.6 = 32.5 truncates to 32, which the scale maps back to
        // about y 51.
        int scaledY = (int) (this.countdownY / scale);

        guiGraphics.m_280137_(this.f_96547_, text, scaledX, scaledY, 0xFFFF55);
        poseStack.m_85849_();
    }

    /**
     * Draws at most as many lines as fit between bodyTop and bodyBottom, starting at
     * scrollTextLines, either centred or left-aligned at bodyLeft depending on the packet flag.
     */
    private void drawWrappedContent(GuiGraphics guiGraphics) {
        int y = this.bodyTop;
        int maxVisibleLines = Math.max(1, (this.bodyBottom - this.bodyTop) / this.lineHeight);

        for (int i = 0; i < maxVisibleLines; i++) {
            int idx = this.scrollTextLines + i;
            // Stops early when the content ends before the visible area is full.
            if (idx < 0 || idx >= this.wrappedContent.size()) break;

            FormattedCharSequence line = this.wrappedContent.get(idx);
            if (this.centerBodyText) {
                guiGraphics.m_280364_(this.f_96547_, line, this.f_96543_ / 2, y, 0xFFFFFF);
            } else {
                guiGraphics.m_280649_(this.f_96547_, line, this.bodyLeft, y, 0xFFFFFF, false);
            }
            y += this.lineHeight;
        }

        // The hint only appears when there is something to scroll.
        if (this.maxScrollTextLines > 0) {
            guiGraphics.m_280137_(this.f_96547_, "Scroll: mouse wheel / arrow keys", this.f_96543_ / 2, this.bodyBottom + 5, 0x888888);
        }
    }

    /**
     * Uses the same window as updateMenuButtonsLayout, so each header lands in the slot left
     * between the page buttons.
     */
    private void drawMenuList(GuiGraphics guiGraphics) {
        int entryStep = 22;

        int maxVisible = Math.max(1, (this.bodyBottom - this.bodyTop) / entryStep);
        int startIdx = this.scrollMenuEntries;
        int endIdx = Math.min(this.menuEntries.size(), startIdx + maxVisible);

        for (int i = startIdx; i < endIdx; i++) {
            MenuEntry e = this.menuEntries.get(i);
            if (e == null) continue;

            int slot = i - startIdx;
            int slotY = this.bodyTop + (slot * entryStep);

            // page entries are drawn by their buttons; only headers are drawn here
            if (e.header) {
                String t = (e.text == null) ? "" : e.text;
                if (!t.trim().isEmpty()) {
                    guiGraphics.m_280137_(this.f_96547_, t, this.f_96543_ / 2, slotY + 5, 0xFFDD88);
                }
            }
        }

        if (this.maxScrollMenuEntries > 0) {
            guiGraphics.m_280137_(this.f_96547_, "Scroll: mouse wheel / arrow keys", this.f_96543_ / 2, this.bodyBottom + 5, 0x888888);
        }
    }

    private void openUrlWithConfirm(String url) {
        // The callback first puts this screen back. A refusal clears the pending URL. On approval
        // the URL is parsed and opened, and the finally block clears it even if parsing throws.
        this.pendingUrlToOpen = url;
        Minecraft.m_91087_().m_91152_(new ConfirmLinkScreen(result -> {
            Minecraft.m_91087_().m_91152_(this);
            if (!result) {
                pendingUrlToOpen = null;
                return;
            }
            if (pendingUrlToOpen == null || pendingUrlToOpen.trim().isEmpty()) return;
            try {
                URI uri = new URI(pendingUrlToOpen.trim());
                openWebLinkCompat(uri);
            } catch (Exception ignored) {
            } finally {
                pendingUrlToOpen = null;
            }
        }, url, true));
    }

    private void openWebLinkCompat(URI uri) {
        if (uri == null) return;
        String url = uri.toString();
        if (url == null || url.trim().isEmpty()) return;
        String lower = url.toLowerCase(Locale.ROOT);
        if (!(lower.startsWith("http://") || lower.startsWith("https://"))) return;

        // java.awt.Desktop via reflection, falling back to the OS launcher
        try {
            Class<?> desktopClass = Class.forName("java.awt.Desktop");
            Object desktop = desktopClass.getMethod("getDesktop").invoke(null);
            desktopClass.getMethod("browse", URI.class).invoke(desktop, uri);
            return;
        } catch (Throwable ignored) {

        }

        try {
            // If the first attempt throws, the launcher command is chosen by os.name: Windows
            // names use rundll32, macOS names use open, and everything else uses xdg-open.
            String os = System.getProperty("os.name");
            os = (os == null) ? "" : os.toLowerCase(Locale.ROOT);
            if (os.contains("win")) {
                Runtime.getRuntime().exec(new String[]{"rundll32", "url.dll,FileProtocolHandler", url});
            } else if (os.contains("mac")) {
                Runtime.getRuntime().exec(new String[]{"open", url});
            } else {
                Runtime.getRuntime().exec(new String[]{"xdg-open", url});
            }
        } catch (Throwable ignored) {

        }
    }

    private void sendReply(boolean accepted) {
        // Sends a PacketReplyWelcome carrying the player's choice.
        WelcomeNetwork.sendToServer(new PacketReplyWelcome(accepted));
    }

    private void close() {
        // Passing null to m_91152_ replaces this screen without showing a new one.
        Minecraft.m_91087_().m_91152_(null);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape is swallowed so the screen cannot be dismissed without a choice
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) return true;

        // Arrow keys scroll by one and Page Up/Down by eight, in either the menu or the text
        // depending on the view. Each of these returns true so the key is not passed on.
        if (keyCode == GLFW.GLFW_KEY_UP) {
            if (view == View.MENU) scrollMenuBy(-1);
            else scrollTextBy(-1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_DOWN) {
            if (view == View.MENU) scrollMenuBy(1);
            else scrollTextBy(1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_PAGE_UP) {
            if (view == View.MENU) scrollMenuBy(-8);
            else scrollTextBy(-8);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_PAGE_DOWN) {
            if (view == View.MENU) scrollMenuBy(8);
            else scrollTextBy(8);
            return true;
        }
        // Home and End jump straight to the first or last scroll position. Assigning the stored
        // maximum keeps the position within range.
        if (keyCode == GLFW.GLFW_KEY_HOME) {
            if (view == View.MENU) scrollMenuEntries = 0;
            else scrollTextLines = 0;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_END) {
            if (view == View.MENU) scrollMenuEntries = maxScrollMenuEntries;
            else scrollTextLines = maxScrollTextLines;
            return true;
        }

        // Every other key goes to the superclass handler.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
