package app.settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ReportHelper
{
    
    public static StringBuilder buildHeader(String msg, String title)
    {
        Context context = ApplicationBase.getAppContext();
        StringBuilder reportBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(msg)) {
            reportBuilder.append(title);
            reportBuilder.append(": ");
            reportBuilder.append(msg);
            reportBuilder.append("\n");
        }

        // Email и Телеграмма пользователя:
        String userEmail = PrefHelper.getString(context, "email", "");
        if (!TextUtils.isEmpty(userEmail)) {
            reportBuilder.append("Указанный E-mail: ");
            reportBuilder.append(userEmail);
            reportBuilder.append("\n");
        }
        String telegramTag = PrefHelper.getString(context, "telegram", "");
        if (!TextUtils.isEmpty(telegramTag)) {
            reportBuilder.append("Указанный Telegram: ");
            reportBuilder.append(telegramTag);
            reportBuilder.append("\n");
        }

        if (!TextUtils.isEmpty(PrefHelper.getUserEmail(context))) {
            reportBuilder.append("Debug E-mail: ");
            reportBuilder.append(PrefHelper.getUserEmail(context));
            reportBuilder.append("\n");
        }
        if (!TextUtils.isEmpty(PrefHelper.getUserTelegram(context))) {
            reportBuilder.append("Debug Telegram: ");
            reportBuilder.append(PrefHelper.getUserTelegram(context));
            reportBuilder.append("\n");
        }
        if (!TextUtils.isEmpty(PrefHelper.getUserName(context))) {
            reportBuilder.append("Debug Имя: ");
            reportBuilder.append(PrefHelper.getUserName(context));
            reportBuilder.append("\n");
        }

        reportBuilder.append(getAccountsInfo());

        String playerName = PrefHelper.getDefaultPlayer(context).getFullNameMediaPlayer(context);
        if (!TextUtils.isEmpty(playerName)) {
            reportBuilder.append("Player: ");
            reportBuilder.append(playerName);
            reportBuilder.append("\n");
        }

        // Общая информация об устройстве и приложении:

        for (Pair<String, String> infoItem : DeviceInfo.getHeaders(context)) {
            reportBuilder.append("\n");
            reportBuilder.append(infoItem.first);
            reportBuilder.append(": ");
            reportBuilder.append(infoItem.second);
        }
        reportBuilder.append("\n");
        reportBuilder.append("AndroidTV: ");
        reportBuilder.append((DeviceInfo.isAndroidTv(context)) ? "Да" : "Нет");
        reportBuilder.append("\n");
        reportBuilder.append("Android version: ");
        reportBuilder.append(DeviceInfo.getAndroidVersionName());
        reportBuilder.append("\n");

        reportBuilder.append("Launcher");
        reportBuilder.append(DeviceInfo.isDefaultLauncher(context) ? "Да" : "Нет");
        reportBuilder.append("\n");
        reportBuilder.append("Density: ");
        reportBuilder.append(DeviceInfo.getDensityName(context));
        reportBuilder.append("\n");
        reportBuilder.append("X-Factor: ");
        reportBuilder.append(Float.toString(context.getResources().getDisplayMetrics().density));
        reportBuilder.append("\n");
        reportBuilder.append("Screen size: ");
        reportBuilder.append(DeviceInfo.getScreenResolution());
        reportBuilder.append("\n");
        reportBuilder.append("SoftSound Enabled: ");
        reportBuilder.append((PrefHelper.isEnableAc3(context)) ? "Да" : "Нет");
        reportBuilder.append("\n");
        reportBuilder.append("AC3 support on device: ");
        reportBuilder.append((DeviceInfo.isAc3Supported()) ? "Да" : "Нет");

        //Режим расширенной отладки включён
        reportBuilder.append("\n");
        reportBuilder.append("Debug message enabled: ");
        reportBuilder.append((PrefHelper.isDebugEnabled(context)) ? "Да" : "Нет");
        reportBuilder.append("\n");
        reportBuilder.append("Logging player enabled: ");
        reportBuilder.append((PrefHelper.isLogging(context)) ? "Да" : "Нет");

        //Установлено в Internal memory
        reportBuilder.append("\n");
        reportBuilder.append("Installed in internal memory: ");
        reportBuilder.append((DeviceInfo.isSelfPreInstalled(context)) ? "Нет" : "Да");
        reportBuilder.append("\n");

        // Вставим информацию об "ограничениях":
        reportBuilder.append("\n");
        reportBuilder.append("Limits: ");
        reportBuilder.append("\n");
        reportBuilder.append("VoiceSearch disable: " + AppConfig.isProUserFlagSet());
        reportBuilder.append("\n");
        reportBuilder.append("Players disable: " + AppConfig.getCurrentUserTitle());

        reportBuilder.append("\n");
        reportBuilder.append("\n");
        reportBuilder.append("Full build info:");
        reportBuilder.append("\n");
        reportBuilder.append(DeviceInfo.getInfoText());

        return reportBuilder;
    }

    public static String sendEngineLog(String msg, File file)
    {
        Context context = ApplicationBase.getAppContext();
        String timeStamp = timestamp();
        String title = formatTag("EngineLogs", timeStamp);

        StringBuilder builder = buildHeader(msg, title);

        ReportSender.send("MediaBox", new String[]{AppConfig.getLogRecipientEmail()},
                title, builder.toString(), file, null);

        PrefHelper.putString(context, ApplicationBase.getReportKey(), timeStamp);
        return timeStamp;
    }

    public static String timestamp() {
        return Long.toString(System.currentTimeMillis());
    }

    public static String formatTag(String type, String timeStamp) {
        return type + " * " + timeStamp;
    }

    public static String sendDatabase(String msg, File file)
    {
        Context context = ApplicationBase.getAppContext();
        String timeStamp = timestamp();
        String title = formatTag("Databases", timeStamp);

        StringBuilder builder = buildHeader(msg, title);

        ReportSender.send("MediaBox", new String[]{AppConfig.getLogRecipientEmail()},
                title, builder.toString(), file, null);

        PrefHelper.putString(context, ApplicationBase.getReportKey(), timeStamp);
        return timeStamp;
    }

    public static String sendFullReport() {
        Context context = ApplicationBase.getAppContext();
        String timeStamp = timestamp();
        String tag = formatTag("DeviceInfo", timeStamp);

        StringBuilder builder = buildHeader("DeviceInfo", tag);
        builder.append("\n");
        builder.append("\n");
        builder.append(DeviceInfo.getHeaderMap(context));

        ReportSender.send("MediaBox", new String[]{AppConfig.getLogRecipientEmail()},
                          tag, builder.toString(), null, null);

        PrefHelper.putString(context, ApplicationBase.getReportKey(), timeStamp);
        return timeStamp;
    }

    public static File exportEngineLog(Context context)
    {
        if (!PrefHelper.isLogging(context)) {
            ToastUtils.showToast(context, R.string.toast_logcat_zip_notenable);
            return null;
        }

        File logcatDir = FileStore.logcatFolder();
        if (!logcatDir.exists()) {
            ToastUtils.showToast(context, R.string.toast_logcat_zip_empty);
            return null;
        }
        File[] files = logcatDir.listFiles();
        if (files == null || files.length == 0) {
            ToastUtils.showToast(context, R.string.toast_logcat_zip_empty);
            return null;
        }

        File fileZip = FileStore.getEngineZipFile();
        if (fileZip.exists()) {
            fileZip.delete();
        }
        File logcatFile = saveLogcat(ApplicationBase.getAppContext(), false);
        try {
            Thread.sleep(200);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (ArchiveUtils.zipFolder(logcatDir.getAbsolutePath() + "/", fileZip.getAbsolutePath(), logcatFile)) {
            return fileZip;
        }

        return null;
    }

    public static StringBuilder getAccountsInfo() {
        Context context = ApplicationBase.getAppContext();
        StringBuilder accountsInfo = new StringBuilder();
        try {
            Account[] accounts = AccountManager.get(context).getAccounts();
            if (accounts != null) {
                if (accounts.length > 0) {
                    accountsInfo.append("Account :");
                    accountsInfo.append("\n");
                    HashMap<String, Integer> countMap = new HashMap<>();
                    for (Account account : accounts) {
                        if (account.type.equalsIgnoreCase("com.google")
                                || account.type.equalsIgnoreCase("com.amazon.account")
                                || account.type.equalsIgnoreCase("com.xiaomi")
                                || account.type.equalsIgnoreCase("org.telegram.messenger")) {
                            Integer currentCount = countMap.get(account.type) != null
                                                   ? countMap.get(account.type) + 1
                                                   : 1;
                            countMap.put(account.type, currentCount);
                            accountsInfo.append(account.name);
                            accountsInfo.append(" (");
                            accountsInfo.append(account.type);
                            accountsInfo.append(")_");
                            accountsInfo.append(currentCount.toString());
                            accountsInfo.append("\n");
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return accountsInfo;
    }

    public static String sendLogFile(String s, File file)
    {
        Context context = ApplicationBase.getAppContext();
        String timeStamp = timestamp();
        String title = formatTag("Channels", timeStamp);

        StringBuilder builder = buildHeader(s, title);

        ReportSender.send("MediaBox", new String[]{AppConfig.getLogRecipientEmail()},
                          title, builder.toString(), file, null);

        PrefHelper.putString(context, ApplicationBase.getReportKey(), timeStamp);
        return timeStamp;
    }

    public static String sendReport(boolean auto, String sFault, ReportSender.Listener listener)
    {
        Context context = ApplicationBase.getAppContext();
        String reportFic = Long.toString(System.currentTimeMillis());

        String reportType = (auto) ? "Auto-Logcat" : "User report";
        String title = reportType + " * " + reportFic;
        if (auto && !sFault.equals("ANR")) {
            title += ": CRASHING ";
        }

        StringBuilder reportBuilder = buildHeader(sFault, title);

        reportBuilder.append("\n");
        reportBuilder.append("\n");

        String caLog = ApplicationBase.getLogcatOutput(context);
        reportBuilder.append("Logcat: ");
        reportBuilder.append("\n");
        reportBuilder.append(caLog);

        ReportSender.send("MediaBox", new String[]{AppConfig.getLogRecipientEmail()},
                          title, reportBuilder.toString(), null, listener);

        PrefHelper.putString(context, ApplicationBase.getReportKey(), reportFic);
        return reportFic;
    }

    public static File saveLogcat(Context context, boolean toast) {
        String fileName = TimeFormatter.formatDate(System.currentTimeMillis(), "dd-MM-yyyy-HH-mm");

        String str_android = String.valueOf(android.os.Build.VERSION.SDK_INT);
        String modelDevice = Build.MODEL;
        modelDevice = modelDevice.replace(" ", "-");
        File file = FileStore.savedAppFile("MediaBox".concat("_")
                                          .concat("Home.ATVCenter")
                                          .concat("_")
                                          .concat("2.8.203")
                                          .concat("_")
                                          .concat("API")
                                          .concat(str_android)
                                          .concat("_")
                                          .concat(modelDevice)
                                          .concat("_")
                                          .concat(fileName)
                                          .concat(".logcat"));
        if (file != null) {
            String command = "logcat -d -f " + file.getAbsolutePath();
            try {
                Runtime.getRuntime().exec(command);
                if (toast) {
                    ToastUtils.showToast(context, context.getString(R.string.logcat_build)
                                                      .concat(file.getAbsolutePath()));
                }
                return file;
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (toast) {
            ToastUtils.showToast(context, R.string.logcat_error);
        }
        return null;
    }

    public static File zipDatabases(Context context) {
        File output = FileStore.dbBackupFile();
        if (output.exists()) {
            output.delete();
        }

        String databasePathBase = "/data/data/team.halvatv.android.stb.home.atvcenter.stable/databases/base.db";
        String databasePathEpg = "/data/data/team.halvatv.android.stb.home.atvcenter.stable/databases/epg.db";

        File dbBase = new File(databasePathBase);
        File dbEpg = new File(databasePathEpg);

        // На время архивации останавливаем проверку EPG и закрываем базы:
        EpgCheckerWork.clearAll();
        BaseDbHelper.releaseDatabase(context);
        EpgDatabaseHelper.closeDatabase(context);
        boolean ok = ArchiveUtils.zipFiles(output.getAbsolutePath(), dbBase, dbEpg);
        BaseDbHelper.enableWal(context);
        EpgDatabaseHelper.enableWriteAheadLogging(context);

        if (!ok) {
            return null;
        }
        return output;
    }
}
