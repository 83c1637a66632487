/*
 * Empty type with no members, taken as a parameter by StickerStyle.setComponentInfo.
 */
package app.sticker;

public class ComponentInfo {
}
