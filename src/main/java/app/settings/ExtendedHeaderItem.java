/*
 * Leanback header item that carries extra integers (type, size, order, extra), an optional
 * payload, a subtitle and a selected flag. Each constructor sets a different subset of these, and
 * any field it omits keeps its default of 0, null or false.
 */
package app.settings;

import androidx.leanback.widget.HeaderItem;

// Header item with type, size, order and extra values and an optional payload
public class ExtendedHeaderItem extends HeaderItem {
  public int type = 0;
  public int size = 0;
  public int order = 0;
  public int extra = 0;
  public Object payload;
  public String subtitle;
  public boolean selected;

  /**
   * A null subtitle is returned as "", so callers never receive null.
   */
  public String getSubtitle() { return subtitle == null ? "" : subtitle; }
  public void setType(int mtype) { type = mtype; }
  /**
   * getExpandIcon and setExpandIcon read and write the size field; there is no separate icon
   * field.
   */
  public int getExpandIcon() { return size; }
  public Object getData() { return payload; }
  public void setExpandIcon(int mSize) { size = mSize; }
  public int getExtra() { return extra; }
  public int getType() { return type; }
  public int getOrder() { return order; }

  public ExtendedHeaderItem(long id, Object payload, String itemName, String itemSub, int itemType, int itemSize, int order, int itemExtra) {
    super(id, itemName);
    this.type = itemType;
    this.size = itemSize;
    this.order = order;
    this.payload = payload;
    subtitle = itemSub;
    extra = itemExtra;
  }

  /**
   * Like the previous constructor but without a subtitle, so getSubtitle returns "".
   */
  public ExtendedHeaderItem(long id, Object payload, String itemName, int itemType, int itemSize, int order, int itemExtra) {
    super(id, itemName);
    this.type = itemType;
    this.size = itemSize;
    this.order = order;
    this.payload = payload;
    extra = itemExtra;
  }

  /**
   * size and order stay 0.
   */
  public ExtendedHeaderItem(long id, Object payload, String itemName, int itemType, int itemExtra) {
    super(id, itemName);
    this.payload = payload;
    this.type = itemType;
    extra = itemExtra;
  }

  public ExtendedHeaderItem(long id, String name, int type) {
    super(id, name);
    this.type = type;
  }

  public ExtendedHeaderItem(long id, String name, int type, int extra) {
    super(id, name);
    this.type = type;
    this.extra = extra;
  }

  /**
   * The only constructor that sets selected.
   */
  public ExtendedHeaderItem(long id, String name, int type, boolean itemSelected, int extra) {
    super(id, name);
    this.type = type;
    selected = itemSelected;
    this.extra = extra;
  }

  /**
   * order stays 0.
   */
  public ExtendedHeaderItem(long id, Object pl, String name, String subtitle, int type, int size, int extra) {
    super(id, name);
    this.type = type;
    this.size = size;
    this.subtitle = subtitle;
    this.payload = pl;
    this.extra = extra;
  }

  public ExtendedHeaderItem(long id, Object pl, String name, int type, int size, int extra) {
    super(id, name);
    this.type = type;
    this.size = size;
    this.payload = pl;
    this.extra = extra;
  }
}
