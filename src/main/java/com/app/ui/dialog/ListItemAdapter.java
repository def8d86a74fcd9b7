/*
 * Renders the dialog's list rows. Each row is inflated once and its holder is stored in the row's
 * tag. The row is then rebound to the ListItem at its position each time the ListView asks for it.
 * Choice mode, built-in style, item text color and body typeface are copied from the Builder in
 * the constructor and apply to every row, while per-item fields set the icon, labels, gravity and
 * colors. The adapter holds the Builder's own list, so checked flags changed by MessageDialog show
 * once it calls notifyDataSetChanged.
 */
package com.app.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ui.dialog.MessageDialog.Builder;
import com.app.ui.dialog.MessageDialog.ListItem;
import com.app.ui.res.R;
import android.util.Base64;

import java.util.List;

public class ListItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ListItem> items;
    private int textColor = Color.WHITE;
    private Typeface typeface;
    /**
     * Style 1 comes from the light themes and 2 from the others, as set by the Builder; it picks
     * the row border and the default text color.
     */
    private int style;
    private int choiceMode;

    public ListItemAdapter(Builder builder) {
        inflater = LayoutInflater.from(builder.context);
        items = builder.items;
        choiceMode = builder.choiceMode;
        style = builder.style;
        textColor = builder.itemTextColor;
        typeface = builder.bodyTypeface;
    }

    public List<ListItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null instead of throwing when position is outside the list, e.g. position 5 on a
     * three-item list.
     */
    public ListItem getItemAt(int position) {
        ListItem result = null;
        try {
            result = items.get(position);
        } catch (IndexOutOfBoundsException e) {
            // Do nothing
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(getItemAt(position));
        return convertView;
    }

    private class ViewHolder {

        private View itemView;
        private ImageView iconView;
        private TextView labelView;
        private TextView sublabelView;
        private ImageView arrowView;
        private LinearLayout labelContainer;

        public ViewHolder() {
            // With a null parent the row is not attached here and the root's layout_ attributes
            // are not applied; the ListView adds the row itself.
            itemView = inflater.inflate(R.layout.dialog_list_item, null, false);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            labelView = (TextView) itemView.findViewById(R.id.label);
            sublabelView = (TextView) itemView.findViewById(R.id.sublabel);
            arrowView = (ImageView) itemView.findViewById(R.id.right_arrow);
            labelContainer = (LinearLayout) itemView.findViewById(R.id.label_parent);
        }

        private void applyBackground() {
            // Choice mode 2 draws a bordered background, light or black by style. Every other mode
            // sets it to transparent, which also clears a border left on a recycled row.
            if (choiceMode == 2) {
                if (style == 1) {
                    itemView.setBackgroundResource(R.drawable.gv_border_light);
                } else {
                    itemView.setBackgroundResource(R.drawable.gv_border_black);
                }
            } else {
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        private void setIcon(Drawable drawable) {
            if (drawable != null) {
                iconView.setVisibility(View.VISIBLE);
                // The right arrow is shown and hidden together with the icon, so a row without an
                // icon has no arrow.
                arrowView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(drawable);
            } else {
                iconView.setVisibility(View.GONE);
                arrowView.setVisibility(View.GONE);
            }
        }

        private void setIconBytes(String data) {
            if (data != null) {
                iconView.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.VISIBLE);
                // iconData is Base64 text of encoded image bytes. BitmapFactory returns null for
                // bytes it cannot decode, which leaves the icon view visible but empty.
                byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                iconView.setImageBitmap(bmp);
            } else {
                iconView.setVisibility(View.GONE);
                arrowView.setVisibility(View.GONE);
            }
        }

        private void setLabel(String text, int gravity) {
            if (text != null) {
                labelView.setVisibility(View.VISIBLE);
                labelView.setText(text);
                // -1 means no gravity was chosen; resetting to NO_GRAVITY stops a recycled row
                // from keeping the previous item's gravity.
                if (gravity != -1) {
                    labelContainer.setGravity(gravity);
                } else {
                    labelContainer.setGravity(Gravity.NO_GRAVITY);
                }
            } else {
                labelView.setVisibility(View.GONE);
            }
        }

        private void setSublabel(String text) {
            if (text != null) {
                sublabelView.setVisibility(View.VISIBLE);
                sublabelView.setText(text);
            } else {
                sublabelView.setVisibility(View.GONE);
            }
        }

        private void applyTypeface() {
            if (typeface != null) {
                labelView.setTypeface(typeface);
                sublabelView.setTypeface(typeface);
            }
        }

        private void applyTextColors(ListItem item) {
            // The default is 0xFF040404 for style 1 and white otherwise, and any itemTextColor
            // other than white replaces it. Opaque white is -1 as an int, so an item color of -1
            // means use the default. For example, style 1 with no custom color and titleColor -1
            // gives 0xFF040404.
            int defaultColor = (style == 1) ? 0xFF040404 : Color.WHITE;
            if (textColor != Color.WHITE) {
                defaultColor = textColor;
            }
            if (item.titleColor == -1) {
                labelView.setTextColor(defaultColor);
            } else {
                labelView.setTextColor(item.titleColor);
            }
            if (item.subtitleColor == -1) {
                sublabelView.setTextColor(defaultColor);
            } else {
                sublabelView.setTextColor(item.subtitleColor);
            }
        }

        public void bind(ListItem item) {
            applyBackground();
            applyTextColors(item);
            applyTypeface();
            // Base64 icon data takes precedence over the Drawable icon. An empty or null string
            // falls back to item.icon, and a null icon hides both the icon and the arrow.
            if (!TextUtils.isEmpty(item.iconData)) {
                setIconBytes(item.iconData);
            } else {
                setIcon(item.icon);
            }
            setLabel(item.title, item.gravity);
            setSublabel(item.subtitle);
        }
    }
}
