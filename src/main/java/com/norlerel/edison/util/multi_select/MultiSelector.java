/*
 * Tracks which list entries are selected, keyed by one of three kinds chosen once at construction:
 * row position, long id or string id. It reports changes to an optional Listener. Each public add,
 * remove, toggle and contains wraps the raw value in an inner Item whose equality compares only
 * the field that kind uses, so the ArrayList lookups match by that key. Turning the mode on or
 * off, adding, removing and changing the select-all flag each notify the listener, and only
 * POSITION mode passes the position.
 */
package com.norlerel.edison.util.multi_select;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MultiSelector {
    /**
     * An ArrayList allows duplicates, so adding the same key twice stores two entries, and one
     * remove drops only the first.
     */
    private List<Item> selections = null;
    private Listener listener = null;
    private Type type = null;
    private boolean enabled = false;
    // Auto deselect the list when empty after removing an item
    private boolean autoDeselect = false;
    private boolean selectAll = false;

    public MultiSelector (Type type) {
        this.type = type;
        selections = new ArrayList<>();
    }
    public void setEnabled (boolean enable) {
        // Only an actual change clears the selections and notifies the listener; passing the
        // current value does nothing.
        boolean changed = (this.enabled != enable);
        this.enabled = enable;
        if (changed) {
            clear();
            if (listener != null) {
                listener.onSelectionChanged();
            }
        }
    }
    public boolean isEnabled() { return enabled;
    }
    public void setAutoDeselect (boolean autoDeselect) {
        this.autoDeselect = autoDeselect;
    }
    public void clear() {
        selections.clear();
    }
    public void add (Object item) {
        add (new Item(item));
    }
    /**
     * The listener is notified after the item is stored, so it already sees the new count; a
     * POSITION selector passes the row, e.g. adding 3 calls onSelectionChanged(3).
     */
    private void add (Item item) {
        selections.add(item);
        if (listener != null) {
            if (Type.POSITION.equals(type)) {
                listener.onSelectionChanged(item.pos);
            } else {
                listener.onSelectionChanged();
            }
        }
    }
    public void remove (Object item) {
        remove (new Item(item));
    }
    private void remove (Item item) {
        selections.remove(item);
        // When the last entry goes and autoDeselect is on, the mode is switched off and
        // onDeselectedAll replaces the usual change callback. The flag is written directly rather
        // than through setEnabled, so no second clear or change callback follows.
        if (autoDeselect && selections.isEmpty()) {
            enabled = false;
            if (listener != null) {
                listener.onDeselectedAll();
            }
        } else if (listener != null) {
            if (Type.POSITION.equals(type)) {
                listener.onSelectionChanged(item.pos);
            } else {
                listener.onSelectionChanged();
            }
        }
    }
    public void toggle (Object item) {
        Item temp = new Item (item);
        if (contains(temp)) {
            remove(temp);
        } else {
            add(temp);
        }
    }
    /**
     * Only a flag: it neither fills nor clears the selection list, so getCount is unaffected.
     */
    public void setSelectAll(boolean selectAll) {
        boolean changed = (this.selectAll != selectAll);
        this.selectAll = selectAll;
        if (changed) {
            if (listener != null) {
                listener.onSelectionChanged();
            }
        }
    }
    public boolean isSelectAll() {
        return selectAll;
    }
    public boolean contains (Object item) {
        return contains (new Item (item));
    }
    private boolean contains (Item item) {
        return selections.contains(item);
    }

    public void setListener (Listener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return selections.size();
    }

    /**
     * Inner rather than static, so the constructor and equals read the enclosing selector's type.
     * The value must match that type: a Long for ID_LONG, a String for ID_STRING, an Integer for
     * POSITION; otherwise the cast throws ClassCastException.
     */
    public class Item {
        int pos;
        long idLong;
        String idString;
        public int getPos() { return pos; }
        public long getIdLong() { return idLong; }
        public String getIdString() { return idString; }
        public Item (Object id) {
            switch (type) {
                case ID_LONG :
                    idLong = (Long) id;
                    break;
                case ID_STRING :
                    idString = (String) id;
                    break;
                case POSITION :
                    pos = (int) id;
                    break;
            }
        }
        @Override
        public boolean equals (Object object) {
            boolean isEqual = false;
            if (this == object) {
                isEqual = true;
            } else if ((object == null) || (getClass() != object.getClass())) {
                isEqual = false;
            } else {
                Item item = (Item) object;
                switch (type) {
                    case ID_LONG :
                        isEqual = idLong == item.idLong;
                        break;
                    case ID_STRING :
                        isEqual = idString.equals(item.idString);
                        break;
                    case POSITION :
                        isEqual = pos == item.pos;
                        break;
                    default:
                        throw new IllegalArgumentException("No type set");
                }
            }
            return isEqual;
        }
        @Override
        public int hashCode() {
            // Fields that the type does not use stay at 0 or null, so two items equal by their one
            // key also hash alike.
            return Objects.hash(pos, idLong, idString);
        }
    }
    /**
     * Returns the live list itself, so changes made through it do not reach the listener.
     */
    public List<Item> getSelections() {
        return selections;
    }
    public enum Type {
        POSITION,
        ID_LONG,
        ID_STRING
    }

    public interface Listener {
        void onSelectionChanged(int position);
        void onSelectionChanged();
        void onDeselectedAll();
    }
}
