package com.dordeno.vivacut.editor.exportv2;

/**
 * One export resolution entry with its title, lock state and quality
 *
 */
public final class ExportResolutionItem {

  private int titleRes;
  private boolean locked;
  /**
   * Quality codes used by the builder: 0 for 480p, 1 for 720p, 2 for 1080p, 4 for 2K, 5 for 4K, 50
   * for project save.
   */
  private int quality;

  public ExportResolutionItem(int titleRes, boolean locked, int quality) {
    this.titleRes = titleRes;
    this.locked = locked;
    this.quality = quality;
  }

  public final int getTitleRes() {
    return titleRes;
  }

  public final boolean isLocked() {
    return locked;
  }

  public final int getQuality() {
    return quality;
  }
}
