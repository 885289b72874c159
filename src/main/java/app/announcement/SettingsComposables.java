/*
 * Collects the screen's pieces as public static p_2 fields. Each field is made by j_2.b from an
 * int key, false, and one singleton INSTANCE. The pieces nest in pairs: a box class such as
 * PushBoxComposable draws a Surface and reads its inner piece, here pushToggle, through a getter
 * while it renders, so control runs from box to getter to field to the inner INSTANCE. Fields are
 * set in declaration order when this class initializes, and the wrapped classes read
 * SettingsComposables only inside content, so building the fields does not re-enter this class.
 * The fields are not final and every getter reads them at call time, so assigning a field changes
 * what later reads return.
 */
package app.announcement;

import E4.p_2;

import T.j_2;

public final class SettingsComposables {

    public static final SettingsComposables INSTANCE = new SettingsComposables();

    /**
     * All 24 keys passed to j_2.b here differ from one another and from the key for
     * CloseIconComposables.closeButton.
     */
    public static p_2 changeButton = j_2.b(-168864105, false, ChangeButtonComposable.INSTANCE);
    public static p_2 editText = j_2.b(-415581548, false, EditTextComposable.INSTANCE);
    public static p_2 editButton = j_2.b(1269051713, false, EditButtonComposable.INSTANCE);
    public static p_2 editIconBox = j_2.b(-1630283598, false, EditIconBoxComposable.INSTANCE);
    public static p_2 telegramLabel = j_2.b(-114903713, false, TelegramLabelComposable.INSTANCE);
    public static p_2 appIcon = j_2.b(-1718907586, false, AppIconComposable.INSTANCE);
    public static p_2 colorButton = j_2.b(-1684369268, false, ColorButtonComposable.INSTANCE);
    public static p_2 colorItem = j_2.b(1633523325, false, ColorItemComposable.INSTANCE);
    public static p_2 loadButton = j_2.b(-1605415305, false, LoadButtonComposable.INSTANCE);
    public static p_2 loadBox = j_2.b(-387279386, false, LoadBoxComposable.INSTANCE);
    /**
     * Built from EditIconComposable, the withdrawal card, and read by NoFundsBoxComposable through
     * getNoFundsContent.
     */
    public static p_2 noFundsContent = j_2.b(434979175, false, EditIconComposable.INSTANCE);
    public static p_2 noFundsBox = j_2.b(1965672536, false, NoFundsBoxComposable.INSTANCE);
    public static p_2 pushToggle = j_2.b(-324137826, false, PushToggleComposable.INSTANCE);
    public static p_2 pushBox = j_2.b(-1216630001, false, PushBoxComposable.INSTANCE);
    public static p_2 themeToggle = j_2.b(1998643516, false, ThemeToggleComposable.INSTANCE);
    public static p_2 themeBox = j_2.b(-388179669, false, ThemeBoxComposable.INSTANCE);
    public static p_2 appIconLabel = j_2.b(525130481, false, AppIconLabelComposable.INSTANCE);
    public static p_2 appIconBox = j_2.b(-1652332126, false, AppIconBoxComposable.INSTANCE);
    public static p_2 priceLabel = j_2.b(-1167174535, false, PriceLabelComposable.INSTANCE);
    public static p_2 priceBox = j_2.b(50961384, false, PriceBoxComposable.INSTANCE);
    public static p_2 emptyLabel = j_2.b(1459424424, false, EmptyLabelComposable.INSTANCE);
    public static p_2 emptyBox = j_2.b(-718038183, false, EmptyBoxComposable.INSTANCE);
    public static p_2 urlLabel = j_2.b(-1585532316, false, UrlLabelComposable.INSTANCE);
    public static p_2 urlBox = j_2.b(1816942805, false, UrlBoxComposable.INSTANCE);

    /**
     * Getters exist for 14 of the 24 fields, covering the inner pieces that the box classes read
     * plus changeButton. The ten box-level fields, the Box ones and colorItem, have no getter and
     * are read as public fields. The getters are instance methods over static fields, so callers
     * use them through INSTANCE.
     */
    public final p_2 getChangeButton() {
        return changeButton;
    }

    public final p_2 getNoFundsContent() {
        return noFundsContent;
    }

    public final p_2 getPushToggle() {
        return pushToggle;
    }

    public final p_2 getThemeToggle() {
        return themeToggle;
    }

    public final p_2 getAppIconLabel() {
        return appIconLabel;
    }

    public final p_2 getPriceLabel() {
        return priceLabel;
    }

    public final p_2 getEditText() {
        return editText;
    }

    public final p_2 getEmptyLabel() {
        return emptyLabel;
    }

    public final p_2 getUrlLabel() {
        return urlLabel;
    }

    public final p_2 getEditButton() {
        return editButton;
    }

    public final p_2 getTelegramLabel() {
        return telegramLabel;
    }

    public final p_2 getAppIcon() {
        return appIcon;
    }

    public final p_2 getColorButton() {
        return colorButton;
    }

    public final p_2 getLoadButton() {
        return loadButton;
    }
}
