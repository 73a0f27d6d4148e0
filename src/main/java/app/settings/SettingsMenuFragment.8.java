package app.settings;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;

import java.util.ArrayList;
import team.halvatv.android.stb.home.atvcenter.stable.R;

// Settings fragment that builds rows of formatted text, renders them into HTML and loads
// them on background tasks.
public class SettingsMenuFragment extends BaseGuidedFragment {

    public final String subs(String value) {
        if (getActivity() != null) {
            return TextUtils.isEmpty(value) ? getActivity().getString(R.string.by_build) : value;
        } else {
            return "";
        }
    }

    public final Row2 createHashLine(String title, int marks) {
        return createHashLineFlag(title, marks, true);
    }

    public final Row2 createHashLineFlag(String title, int marks, boolean uppercase) {
        return createHashLineFull(title, marks, uppercase, "");
    }

    public final Row2 createHashLineWithNote(String title, int marks, String note) {
        return createHashLineFull(title, marks, false, note);
    }

    public final Row2 createHashLineFull(String title, int marks, boolean uppercase, String note) {
        String prefix = StringUtils.repeat("#", marks);
        String header = prefix.concat(" ").concat(title).concat(" ").concat(prefix);
        if (uppercase) header = header.toUpperCase();

        String line;
        if (!note.isEmpty()) {
            line = colorize(header, note);
            return new Row2(LineStyle.text, line);
        } else {
            return new Row2(LineStyle.text, header);
        }
    }

    public final Row2 createNumberedLine(Context ctx, int strId, int marks) {
        return createNumberedLineNote(ctx, strId, marks, "");
    }

    public final Row2 createNumberedLineNote(Context ctx, int strId, int marks, String note) {
        return createHashLineFull(ctx.getString(strId), marks, true, note);
    }

    public final Row2 createFlaggedLine(Context ctx, int strId, boolean flag) {
        return createFullLine(ctx, strId, 1, flag, false, "");
    }

    public final Row2 createNamedFlagLine(Context ctx, String title, boolean flag) {
        return createFullNamedLine(ctx, title, 1, flag, false, "");
    }

    public final Row2 createFlaggedNoteLine(Context ctx, int strId, boolean flag, String note) {
        return createFullLine(ctx, strId, 1, flag, false, note);
    }

    public final Row2 createLine(Context ctx, int strId, boolean flag) {
        return createOnOffLine(ctx, ctx.getString(strId), flag);
    }

    public final Row2 createBlock2Line(Context ctx, int strId, boolean flag) {
        return createFullLine(ctx, strId, 2, flag, true, "");
    }

    public final Row2 createBlock3Line(Context ctx, int strId, boolean flag, String text) {
        return createFullLine(ctx, strId, 3, flag, true, text);
    }

    public final Row2 createBlock4Line(Context ctx, int strId, boolean flag, String text) {
        return createFullLine(ctx, strId, 4, flag, true, text);
    }

    public final Row2 createBlock6Line(Context ctx, int strId, boolean flag, String text) {
        return createFullLine(ctx, strId, 6, flag, true, text);
    }

    public final Row2 createBlock2LineWithNote(Context ctx, int strId, boolean flag, String text) {
        return createFullLine(ctx, strId, 2, flag, true, text);
    }

    // The uppercase flag is not passed on; the named line is always built without it.
    public final Row2 createFullLine(Context ctx, int strId, int marks, boolean flag, boolean uppercase, String text) {
        return createFullNamedLine(ctx, ctx.getString(strId), marks, flag, false, text);
    }

    public final Row2 createFullNamedLine(Context ctx, String title, int marks, boolean flag, boolean uppercase, String text) {
        String label = StringUtils.repeat("#", marks).concat(" ").concat(title) + ": ";
        if (uppercase) label = label.toUpperCase();

        String line;
        if (!text.isEmpty()) {
            line = colorize(label, text);
        } else {
            line = label;
        }

        if (flag) {
            return new Row2(LineStyle.text, line + green(ctx.getString(R.string.show_on)));
        } else {
            return new Row2(LineStyle.text, line + red(ctx.getString(R.string.show_off)));
        }
    }

    public final Row2 createSourceLine(Context ctx, int strId, String source, String text) {
        String label = "# " + ctx.getString(strId);
        if (!TextUtils.isEmpty(source)) {
            if (source.equalsIgnoreCase(getActivity().getString(R.string.not_define)) ||
                    source.equalsIgnoreCase(getActivity().getString(R.string.by_build))) {
                return new Row2(LineStyle.text, label + ": " + yellow(source));
            } else {
                return new Row2(LineStyle.text, label + ": " + green(source) +
                        colorize(" \u2588\u2588", text));
            }
        }
        return new Row2(LineStyle.text, label + ": " +
                red(ctx.getString(R.string.no)));
    }

    public final Row2 createSourcedLine(Context ctx, int strId, String source) {
        return createSourcedNoteLine(ctx, strId, source, "");
    }

    public final Row2 createSourcedNoteLine(Context ctx, int strId, String source, String text) {
        String label = "# " + ctx.getString(strId);
        if (!TextUtils.isEmpty(text)) label = colorize(label, text);

        if (!TextUtils.isEmpty(source)) {
            if (source.equalsIgnoreCase(getActivity().getString(R.string.not_define)) ||
                    source.equalsIgnoreCase(getActivity().getString(R.string.by_build))) {
                return new Row2(LineStyle.text, label + ": " + yellow(source));
            } else {
                return new Row2(LineStyle.text, label + ": " + green(source));
            }
        }
        return new Row2(LineStyle.text, label + ": " + red(ctx.getString(R.string.no)));
    }

    public final Row2 createYesNoLine(Context ctx, String title, boolean flag, String text) {
        String label = "# ".concat(title) + ": ";
        if (!text.isEmpty()) label = colorize(label, text);

        if (flag) {
            return new Row2(LineStyle.text, label + green(ctx.getString(R.string.yes)));
        } else {
            return new Row2(LineStyle.text, label + red(ctx.getString(R.string.no)));
        }
    }

    public final Row2 createNamedLine(Context ctx, String title, boolean flag) {
        return createYesNoLine(ctx, title, flag, "");
    }

    public final Row2 createLineWithNote(Context ctx, int strId, boolean flag, String text) {
        return createYesNoLine(ctx, ctx.getString(strId), flag, text);
    }

    public final Row2 createPairLine(String key, String value) {
        String label = "# ".concat(key) + ": ";
        return new Row2(LineStyle.text, label + green(value));
    }

    public final ArrayList<Row2> createListLines(Context ctx, int strId, String source) {
        ArrayList<Row2> lines = new ArrayList<>();
        String label = "# " + ctx.getString(strId);

        lines.add(new Row2(LineStyle.oldline, label + ": "));

        String value = !TextUtils.isEmpty(source) ? green(source) : yellow(ctx.getString(R.string.missing_source));
        lines.add(new Row2(LineStyle.text, value));

        return lines;
    }

    public final ArrayList<Row2> createArrayLines(Context ctx, int strId, String[] values, String color) {
        ArrayList<Row2> lines = new ArrayList<>();
        String label = "# " + ctx.getString(strId) + ": ";

        String prefix = !TextUtils.isEmpty(color) ? colorize(label, color) : label;

        if (values.length == 0) {
            ctx.getString(R.string.not_define);
            String value;
            if (!TextUtils.isEmpty(color)) {
                value = colorize(prefix, color);
            } else {
                value = red(prefix);
            }
            lines.add(new Row2(LineStyle.text, prefix + value));
        } else {
            lines.add(new Row2(LineStyle.oldline, prefix));

            for (String item : values) {
                String entry;
                if (!TextUtils.isEmpty(color)) {
                    entry = colorize(item, color);
                } else {
                    entry = green(item);
                }
                lines.add(new Row2(LineStyle.oldline, entry));
            }
        }

        return lines;
    }

    public final ArrayList<Row2> createDetailLines(Context ctx, int strId, String value, boolean fromPrefs, String color) {
        ArrayList<Row2> lines = new ArrayList<>();
        String label = "# " + ctx.getString(strId) + ": ";

        String header = !color.isEmpty() ? colorize(label, color) : label;
        String body;
        if (!fromPrefs) {
            body = colorize(TextUtils.isEmpty(value) ? ctx.getString(R.string.missing_source) : value, DefaultValues.sourceKey);
        } else {
            body = !TextUtils.isEmpty(value) ? green(value) : yellow(ctx.getString(R.string.missing_source));
        }

        lines.add(new Row2(LineStyle.oldline, header));
        lines.add(new Row2(LineStyle.text, body));

        return lines;
    }

    public final Row2 createComparedLine(Context ctx, String title, String value, String color) {
        String label = "# ".concat(title) + ": ";
        if (!color.isEmpty()) label = colorize(label, color);

        if (!value.equalsIgnoreCase(ctx.getString(R.string.not_define)) &&
                !value.equalsIgnoreCase(ctx.getString(R.string.by_build))) {
            return new Row2(LineStyle.text, label + green(value));
        } else {
            return new Row2(LineStyle.text, label + yellow(value));
        }
    }

    public final Row2 createOnOffLine(Context ctx, String title, boolean flag) {
        String label = "# ".concat(title);
        if (flag) {
            return new Row2(LineStyle.text, label + ": " + green(ctx.getString(R.string.on)));
        } else {
            return new Row2(LineStyle.text, label + ": " + red(ctx.getString(R.string.off)));
        }
    }

    public final Row2 buildHeaderLine(Context ctx, int strId, boolean flag, String color) {
        String label = "### " + ctx.getString(strId).toUpperCase() + ": ";
        if (!color.isEmpty()) label = colorize(label, color);

        if (flag) {
            return new Row2(LineStyle.text, label + green(ctx.getString(R.string.activate)));
        } else {
            return new Row2(LineStyle.text, label + red(ctx.getString(R.string.deactivate)));
        }
    }

    public final Row2 buildToggleLine(Context ctx, int strId, boolean flag, String color) {
        String label = "# " + ctx.getString(strId) + ": ";
        if (!color.isEmpty()) label = colorize(label, color);

        if (flag) {
            return new Row2(LineStyle.text, label + green(ctx.getString(R.string.show_on)));
        } else {
            return new Row2(LineStyle.text, label + red(ctx.getString(R.string.forbidden)));
        }
    }

    public final String bold(String text) {
        return "<b>" + text + "</b>";
    }

    public final String fontColor(String text, String color) {
        return "<font color='" + color + "'>" + text + "</font>";
    }

    public final String colorize(String text, String color) {
        return fontColor(text, color);
    }

    public final String yellow(String text) {
        return fontColor(text, "yellow");
    }

    public final String red(String text) {
        return fontColor(text, "red");
    }

    // Builds the HTML of the given rows into a fresh buffer.
    public final void buildHtml(ArrayList<Row2> rows) {
        htmlBuffer = new StringBuilder();
        for (Row2 row : rows) {
            switch (row.style) {
                case title:
                    appendHtml(bold("### " + row.text.toUpperCase() + " ###"));
                    appendNewline();
                    break;
                case subtitle:
                    appendHtml(bold("# " + row.text.toUpperCase()));
                    appendNewline();
                    break;
                case text:
                    appendHtml(bold(row.text));
                    appendNewline();
                    break;
                case oldline:
                    appendHtml(bold(row.text));
                    break;
                default:
                    break;
            }
        }
    }

    // Builds the HTML of the given rows into a fresh buffer, then flushes it.
    public final void renderHtml(ArrayList<Row2> rows) {
        htmlBuffer = new StringBuilder();
        for (Row2 row : rows) {
            switch (row.style) {
                case title:
                    appendHtml(bold("### " + row.text.toUpperCase() + " ###"));
                    appendNewline();
                    break;
                case subtitle:
                    appendHtml(bold("# " + row.text.toUpperCase()));
                    appendNewline();
                    break;
                case text:
                    appendHtml(bold(row.text));
                    appendNewline();
                    break;
                case oldline:
                    appendHtml(bold(row.text));
                    break;
                default:
                    break;
            }
        }
        flush();
    }

    // Shows the HTML carried by a message while the fragment is attached.
    public Handler crashlytics = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isAdded()) {
                if (msg.obj != null) {
                    showHtml(Html.fromHtml(msg.obj.toString()));
                }
            }
            return true;
        }
    });

    public final void appendHtml(String line, boolean breaks) {
        htmlBuffer.append(line);
        if (breaks) {
            htmlBuffer.append("<br>");
        }
        crashlytics.sendMessage(crashlytics.obtainMessage(1, 0, 0, htmlBuffer.toString()));
    }

    public StringBuilder htmlBuffer;

    @Override
    public boolean subs() {
        return true;
    }

    public class Row2 {
        public LineStyle style;
        public String text;

        public Row2(LineStyle style, String text) {
            this.style = style;
            this.text = text;
        }
    }

    public enum LineStyle {
        title,
        subtitle,
        text,
        oldline
    }

    public class DefaultItemsTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            SettingsMenuFragment fragment = SettingsMenuFragment.this;
            SettingsMenuFragment.publishItems(fragment, fragment.loadDefaultItems());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (SettingsMenuFragment.this.isAdded() && SettingsMenuFragment.this.getContext() != null) {
                SettingsMenuFragment fragment = SettingsMenuFragment.this;
                fragment.showHtml(Html.fromHtml(fragment.htmlBuffer.toString()));
            }
        }
    }

    public class DetailItemsTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            SettingsMenuFragment fragment = SettingsMenuFragment.this;
            SettingsMenuFragment.publishItems(fragment, fragment.loadDetailItems());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (SettingsMenuFragment.this.isAdded() && SettingsMenuFragment.this.getContext() != null) {
                SettingsMenuFragment fragment = SettingsMenuFragment.this;
                fragment.showHtml(Html.fromHtml(fragment.htmlBuffer.toString()));
            }
        }
    }

    public class ListItemsTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            SettingsMenuFragment fragment = SettingsMenuFragment.this;
            SettingsMenuFragment.publishItems(fragment, fragment.loadListItems());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (SettingsMenuFragment.this.isAdded() && SettingsMenuFragment.this.getContext() != null) {
                SettingsMenuFragment fragment = SettingsMenuFragment.this;
                fragment.showHtml(Html.fromHtml(fragment.htmlBuffer.toString()));
            }
        }
    }

}
