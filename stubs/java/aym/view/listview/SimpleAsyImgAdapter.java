// Stands in for the aym utility library: binds a list of maps to rows, texts to TextViews and picture URLs to AsyImgViews.
package aym.view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aym.view.asyimgview.AsyImgView;

import java.util.List;
import java.util.Map;

public class SimpleAsyImgAdapter extends BaseAdapter {

	private final List<? extends Map<String, ?>> data;
	private final int resource;
	private final String[] from;
	private final int[] to;
	private final int defaultImgResource;
	private final LayoutInflater inflater;

	public SimpleAsyImgAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
		this.defaultImgResource = defaultImgResource;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : inflater.inflate(resource, parent, false);
		Map<String, ?> row = data.get(position);
		for (int i = 0; i < from.length && i < to.length; i++) {
			View view = v.findViewById(to[i]);
			if (view == null || from[i] == null || from[i].length() == 0) {
				continue;
			}
			Object value = row.get(from[i]);
			if (view instanceof AsyImgView) {
				if (defaultImgResource != 0) {
					((AsyImgView) view).setImageResource(defaultImgResource);
				}
				((AsyImgView) view).setImgUrl(value == null ? null : String.valueOf(value));
			} else if (view instanceof TextView) {
				((TextView) view).setText(value == null ? "" : String.valueOf(value));
			}
		}
		return v;
	}
}
