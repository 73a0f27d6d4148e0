package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class SettingsMenuFragment extends BaseGuidedFragment2 {

    public ArrayList getSettingsRows() {

        Context context = getActivity();

        ArrayList settingsRows = new ArrayList();

        settingsRows.add(createSectionRow(context.getString(R.string.build_param_screen_settings), 7));

        // ===================== НАСТРОЙКИ ПРИЛОЖЕНИЯ ====================

        settingsRows.add(createSectionRow(context.getString(R.string.setting_title_row1), 6));

        // ========== ОСНОВНЫЕ ==========
        settingsRows.add(createSectionRow(context.getString(R.string.setting_base_title), 4));

        // Стартовый экран: настройки
        settingsRows.add(createSectionRow(context.getString(R.string.setting_base_startscreen_settings_title), 3));

        // Стартовый экран: каналы
        settingsRows.add(createSectionRow(context.getString(R.string.setting_base_startscreen_channels_title), 2));

        // Последний канал
        settingsRows.add(createSwitchRow(context, R.string.setting_player_playlastchannel_title, AppConfig2.getFullLabel()));

        // Архив при запуске
        settingsRows.add(createRow(context, R.string.setting_player_playlastarchive_title, AppConfig2.getOffLabel()));

        // Автозапуск приложения
        settingsRows.add(createSwitchRow(context, R.string.setting_base_startonboot_title, AppConfig2.isStartOnBoot()));

        // Скрыть навигацию
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_hidenavigationbar_title, AppConfig2.isHideNavigationBar()));

        // Предпочитать голосовой ввод
        settingsRows.add(createSwitchRow(context, R.string.setting_base_voicepreffer_title, AppConfig2.getVoicePreference(context)));

        // Использовать сторонний браузер
        settingsRows.add(createSwitchRow(context, R.string.setting_base_externalwebbrowser_title, AppConfig2.isExternalWebBrowser()));

        // Остановить плеер
        settingsRows.add(createSwitchRow(context, R.string.setting_base_webbrowserstopplayer_title, AppConfig2.isWebBrowserStopPlayer()));

        // User-Agent вэб брузера
        settingsRows.add(createRow(context, R.string.setting_base_webbrowseruseragent_title, subs(AppConfig2.getWebBrowserUserAgent())));

        // Домашняя страница
        settingsRows.add(createRow(context, R.string.setting_base_webbrowserhomepage_title, valueOrDefault(AppConfig2.getWebBrowserHomePage())));

        // Вспомогательная домашняя страница
        settingsRows.add(createRow(context, R.string.setting_base_webbrowserhelperpage_title, valueOrDefault(AppConfig2.getWebBrowserHelperPage())));

        // Диалоги в веб брауезере
        settingsRows.add(createSwitchRow(context, R.string.setting_base_webbrowserdialog_title, AppConfig2.isWebBrowserDialog()));

        // Объединить каналы
        settingsRows.add(createSwitchRow(context, R.string.setting_base_mergechannels_title, AppConfig2.isMergeChannels()));

        // Таймаут соединения
        settingsRows.add(createRow(context, R.string.setting_base_httptimeout_title, String.valueOf(AppConfig2.getTimeoutSeconds())));

        // ========== РЕГИОНАЛЬНЫЕ ==========
        settingsRows.add(createSectionRow(context.getString(R.string.setting_region_title), 4));

        // Язык интерфейса
        settingsRows.add(createRow(context, R.string.setting_info_language_title, AppConfig2.getLanguage()));

        // Временная зона
        settingsRows.add(createRow(context, R.string.setting_region_timezone_title, AppConfig2.getTimeZone()));

        // Возрастное ограничение
        settingsRows.add(createRow(context, R.string.setting_region_agelimit_title, AppConfig2.getAgeLimit()));

        // Язык телепрограммы
        settingsRows.add(createSwitchRow(context, R.string.setting_region_epglanguage_title, AppConfig2.isEpgLanguage()));

        // Время от NTP серверов
        settingsRows.add(createRow(context, R.string.setting_info_ntptime_title, valueOrDefault(AppConfig2.getNtpTime())));

        // Проверка соединения
        settingsRows.add(createSwitchRow(context, R.string.checkconnection_gen_title, AppConfig2.isCheckConnection()));

        // Адрес проверки соединения
        settingsRows.add(createRow(context, R.string.checkconnection_title_url, valueOrDefault(AppConfig2.getCheckConnectionUrl())));

        // =============== ИНТЕРФЕЙС ==============
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_title), 4));

        // Телепрограмма в списке
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_epglist_title, AppConfig2.isEpgList()));

        // Телепрограмма в деталях
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_epgdetails_title, AppConfig2.isEpgDetails()));

        //========================= ТЕМЫ ===============================
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_theme_title), 3));

        // Выбор темы
        settingsRows.add(createRow(context, R.string.setting_interface_theme_title, valueOrDefault(AppConfig2.getFlavor())));

        // ================ ЦВЕТА =================
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_color_interfacecolors_title), 1));

        // Основной цвет 1
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_interfacemain1_title, valueOrDefault(AppConfig2.getInterfaceMainColor1()), AppConfig2.getInterfaceMainColor1()));

        // Основной цвет 2
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_interfacemain2_title, valueOrDefault(AppConfig2.getInterfaceMainColor2()), AppConfig2.getInterfaceMainColor2()));

        // Основной цвет 3
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_interfacemain3_title, valueOrDefault(AppConfig2.getInterfaceMainColor3()), AppConfig2.getInterfaceMainColor3()));

        // Цвета выделения
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_color_selectcolors_title), 1));

        // Цвет выбора из списка ( выделение )
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_selectitem_title, valueOrDefault(AppConfig2.getSelectItemColor()), AppConfig2.getSelectItemColor()));

        // Цвет выбора из списка ( подсветка )
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_selectcard_title, valueOrDefault(AppConfig2.getSelectCardColor()), AppConfig2.getSelectCardColor()));

        // Цвет текста при выборе ( выделение )
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_selecttext_title, valueOrDefault(AppConfig2.getSelectTextColor()), AppConfig2.getSelectTextColor()));

        // Цвета карточек
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_color_cardcolors_title), 1));

        // Цвет карточки 1
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_cardmain1_title, valueOrDefault(AppConfig2.getCardMainColor1()), AppConfig2.getCardMainColor1()));

        // Цвет карточки 2
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_cardmain2_title, valueOrDefault(AppConfig2.getCardMainColor2()), AppConfig2.getCardMainColor2()));

        // Цвет карточки 3
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_cardmain3_title, valueOrDefault(AppConfig2.getCardMainColor3()), AppConfig2.getCardMainColor3()));

        // Цвета прогресс бара
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_color_pbcolors_title), 1));

        // Цвет прогресс бара
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_pbmain_title, valueOrDefault(AppConfig2.getProgressBarMainColor()), AppConfig2.getProgressBarMainColor()));

        // Цвет активного прогресс бара
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_pbactive_title, valueOrDefault(AppConfig2.getProgressBarActiveColor()), AppConfig2.getProgressBarActiveColor()));

        // Цвет буфера прогресс бара
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_pbbuffer_title, valueOrDefault(AppConfig2.getProgressBarBufferColor()), AppConfig2.getProgressBarBufferColor()));

        // Цвета кнопок
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_color_buttoncolors_title), 1));

        // Поиска
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_buttonsearch_title, valueOrDefault(AppConfig2.getButtonSearchColor()), AppConfig2.getButtonSearchColor()));

        // Поиска ( подсветка )
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_buttonsearcha_title, valueOrDefault(AppConfig2.getButtonSearchActiveColor()), AppConfig2.getButtonSearchActiveColor()));

        // Меню
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_buttonmenu_title, valueOrDefault(AppConfig2.getButtonMenuColor()), AppConfig2.getButtonMenuColor()));

        // Меню ( подсветка )
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_buttonmenua_title, valueOrDefault(AppConfig2.getButtonMenuActiveColor()), AppConfig2.getButtonMenuActiveColor()));

        // Навигация
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_buttonnav_title, valueOrDefault(AppConfig2.getButtonNavColor()), AppConfig2.getButtonNavColor()));

        // Навигация ( подсветка )
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_buttonnava_title, valueOrDefault(AppConfig2.getButtonNavActiveColor()), AppConfig2.getButtonNavActiveColor()));

        // Кнопка действия
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_buttonact_title, valueOrDefault(AppConfig2.getButtonActColor()), AppConfig2.getButtonActColor()));

        // Кнопка действия ( подсветка )
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_buttonacta_title, valueOrDefault(AppConfig2.getButtonActActiveColor()), AppConfig2.getButtonActActiveColor()));

        // Цвета всплывающих сообщений
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_color_toast_colors_title), 1));

        // Предупреждения
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_toast_warning_title, valueOrDefault(AppConfig2.getToastWarningColor()), AppConfig2.getToastWarningColor()));

        // Уведомления
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_toast_notif_title, valueOrDefault(AppConfig2.getToastNotifColor()), AppConfig2.getToastNotifColor()));

        // Ошибки
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_toast_error_title, valueOrDefault(AppConfig2.getToastErrorColor()), AppConfig2.getToastErrorColor()));

        // Отладки
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_toast_debug_title, valueOrDefault(AppConfig2.getToastDebugColor()), AppConfig2.getToastDebugColor()));

        // Ожидания
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_toast_wait_title, valueOrDefault(AppConfig2.getToastWaitColor()), AppConfig2.getToastWaitColor()));

        // Цвета сетевой иконки
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_color_nicon_colors_title), 1));

        // Предупреждения
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_nicon_warning_title, valueOrDefault(AppConfig2.getNetIconWarningColor()), AppConfig2.getNetIconWarningColor()));

        // Уведомления
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_nicon_notif_title, valueOrDefault(AppConfig2.getNetIconNotifColor()), AppConfig2.getNetIconNotifColor()));

        // Ошибки
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_nicon_error_title, valueOrDefault(AppConfig2.getNetIconErrorColor()), AppConfig2.getNetIconErrorColor()));

        // Отладки
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_nicon_debug_title, valueOrDefault(AppConfig2.getNetIconDebugColor()), AppConfig2.getNetIconDebugColor()));

        // Ожидания
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_nicon_wait_title, valueOrDefault(AppConfig2.getNetIconWaitColor()), AppConfig2.getNetIconWaitColor()));

        // Цвета диалоговых окон
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_color_dialog_colors_title), 1));

        // Предупреждения
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_dialog_warning_title, valueOrDefault(AppConfig2.getDialogWarningColor()), AppConfig2.getDialogWarningColor()));

        // Уведомления
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_dialog_notif_title, valueOrDefault(AppConfig2.getDialogNotifColor()), AppConfig2.getDialogNotifColor()));

        // Ошибки
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_dialog_error_title, valueOrDefault(AppConfig2.getDialogErrorColor()), AppConfig2.getDialogErrorColor()));

        // Отладки
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_dialog_debug_title, valueOrDefault(AppConfig2.getDialogDebugColor()), AppConfig2.getDialogDebugColor()));

        // Ожидания
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_dialog_wait_title, valueOrDefault(AppConfig2.getDialogWaitColor()), AppConfig2.getDialogWaitColor()));

        // Цвета статусов главного окна
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_color_status_colors_title), 1));

        // Предупреждения
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_status_warning_title, valueOrDefault(AppConfig2.getStatusWarningColor()), AppConfig2.getStatusWarningColor()));

        // Уведомления
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_status_notif_title, valueOrDefault(AppConfig2.getStatusNotifColor()), AppConfig2.getStatusNotifColor()));

        // Ошибки
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_status_error_title, valueOrDefault(AppConfig2.getStatusErrorColor()), AppConfig2.getStatusErrorColor()));

        // Отладки
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_status_debug_title, valueOrDefault(AppConfig2.getStatusDebugColor()), AppConfig2.getStatusDebugColor()));

        // Ожидания
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_status_wait_title, valueOrDefault(AppConfig2.getStatusWaitColor()), AppConfig2.getStatusWaitColor()));

        // Ввод канала
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_status_enterchannel_title, valueOrDefault(AppConfig2.getStatusEnterChannelColor()), AppConfig2.getStatusEnterChannelColor()));

        // Прозрачность окон интерфейса
        settingsRows.add(createRow(context, R.string.setting_interface_transparent_title, AppConfig2.getTransparency()));

        // ========== EPG ==========
        // Глубина интеграции EPG: период в прошлое
        settingsRows.add(createRow(context, R.string.setting_interface_depthepg_period_title_past, String.valueOf(AppConfig2.getEpgDepthPastPeriod())));

        // Глубина интеграции EPG: Приоритет
        settingsRows.add(createRow(context, R.string.setting_interface_depthepg_priority_title_past, String.valueOf(AppConfig2.getEpgDepthPastPriority())));

        // Глубина интеграции EPG: период в будущее
        settingsRows.add(createRow(context, R.string.setting_interface_depthepg_period_title_future, String.valueOf(AppConfig2.getEpgDepthFuturePeriod())));

        // Глубина интеграции EPG: Приоритет
        settingsRows.add(createRow(context, R.string.setting_interface_depthepg_priority_title_future, String.valueOf(AppConfig2.getEpgDepthFuturePriority())));

        // Нарезка EPG
        settingsRows.add(createRow(context, R.string.setting_interface_epgslicing_title, String.valueOf(AppConfig2.getEpgSlicing())));

        // Включить отображение следующей программы в списке изменения канала
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showepg_nextepg_channel_title, AppConfig2.isShowNextEpgInChannel()));

        // Включить отображение следующей программы в информационной строке
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showepg_nextepg_info_title, AppConfig2.isShowNextEpgInInfo()));

        // =========== ВРЕМЯ ===========
        // Показывать время на экране
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_datetime_title, AppConfig2.isShowDateTime()));

        // Показывать расширенное время: в плеере
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showextendedtime_playerclock_title, AppConfig2.isShowPlayerClock()));

        // Показывать расширенное время: угол
        settingsRows.add(createRow(context, R.string.setting_interface_showextendedtime_playerclockangle_title, AppConfig2.getPlayerClockAngle()));

        // =========== ШРИФТЫ ==========
        // Интерфейс: заглавные буквы
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_fonts_interfaceuppercase_title, AppConfig2.isInterfaceUppercase()));

        // Интерфейс: ширина букв
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_fonts_interfacestylewide_title, AppConfig2.isInterfaceStyleWide()));

        // Заголовок: заглавные буквы
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_fonts_titleuppercase_title, AppConfig2.isTitleUppercase()));

        // Заголовок: ширина букв
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_fonts_titlestylewide_title, AppConfig2.isTitleStyleWide()));

        // Подзаголовок: заглавные буквы
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_fonts_subtitleuppercase_title, AppConfig2.isSubtitleUppercase()));

        // Подзаголовок: ширина букв
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_fonts_subtitlestylewide_title, AppConfig2.isSubtitleStyleWide()));

        // Описание заголовка: заглавные буквы
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_fonts_desctitleuppercase_title, AppConfig2.isDescTitleUppercase()));

        // Описание заголовка: ширина букв
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_fonts_desctitlestylewide_title, AppConfig2.isDescTitleStyleWide()));

        // Описание: заглавные буквы
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_fonts_descriptionuppercase_title, AppConfig2.isDescriptionUppercase()));

        // Описание: ширина букв
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_fonts_descriptionstylewide_title, AppConfig2.isDescriptionStyleWide()));

        // ========== ПОЗИЦИИ ===========
        // Отображать имя декодера
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showdecodername_title, AppConfig2.isShowDecoderName()));

        // Показывать значок архива
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showcatchupicon_title, AppConfig2.isShowCatchupIcon()));

        // Показывать значок выбора аудио дорожки
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showaudioicon_title, AppConfig2.isShowAudioIcon()));

        // Показывать значок родительского контроля
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showparentcontrol_title, AppConfig2.isShowParentControl()));

        // Отобразить кнопку выбора субтитров
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showsubtitleicon_title, AppConfig2.isShowSubtitleIcon()));

        // Отобразить кнопку выбора телетекста
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showteletexticon_title, AppConfig2.isShowTeletextIcon()));

        // Отобразить иконку действий
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showactionicon_title, AppConfig2.isShowActionIcon()));

        // Отобразить иконку рекламы
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showadsicon_title, AppConfig2.isShowAdsIcon()));


        // =================== ПЛЕЕР ================
        settingsRows.add(createSectionRow(context.getString(R.string.setting_player_title), 4));

        // Рестарт канала при сбоях показа
        settingsRows.add(createSwitchRow(context, R.string.setting_player_restartchannel_title, AppConfig2.isRestartChannel()));

        // Плеер по умолчанию
        settingsRows.add(createRow(context, R.string.setting_player_default_title, AppConfig2.getDefaultPlayer()));

        // Обрабатывать звук программно
        settingsRows.add(createSwitchRow(context, R.string.setting_info_softaudio_title, AppConfig2.isSoftAudio()));

        // Формат экрана при воспроизведении
        settingsRows.add(createRow(context, R.string.setting_player_aspectdefault_title, AppConfig2.getAspectDefault()));

        // Скриншот плеера
        settingsRows.add(createSwitchRow(context, R.string.setting_player_playerscreenshoot_title, AppConfig2.isPlayerScreenshot()));

        // Чёрный экран
        settingsRows.add(createRow(context, R.string.setting_player_blackscreen_title, String.valueOf(AppConfig2.getMaxRetries())));

        // Переопределение пользовательского агента
        settingsRows.add(createRow(context, R.string.setting_player_useragent_title, AppConfig2.getPlayerUserAgent()));

        // =============== ПУЛЬТ УПРАВЛЕНИЯ ==============
        settingsRows.add(createSectionRow(context.getString(R.string.setting_navigation_title), 4));

        // Фокус на списке жанров
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_focusgenrelist_title, AppConfig2.isFocusGenreList()));

        // Кнопка ОК нажата
        settingsRows.add(createRow(context, R.string.setting_navigation_ok_title, AppConfig2.getNavigationOk()));

        // Кнопка Back нажата
        settingsRows.add(createRow(context, R.string.setting_navigation_back_title, AppConfig2.getNavigationBack()));

        // Кнопка Menu нажата
        settingsRows.add(createRow(context, R.string.setting_navigation_menu_title, AppConfig2.getNavigationMenu()));

        // Кнопка DPAD ВПРАВО нажата
        settingsRows.add(createRow(context, R.string.setting_navigation_dpadright_title, AppConfig2.getNavigationDpadRight()));

        // Кнопка DPAD ВЛЕВО нажата
        settingsRows.add(createRow(context, R.string.setting_navigation_dpadleft_title, AppConfig2.getNavigationDpadLeft()));

        // Кнопка DPAD ВВЕРХ нажата
        settingsRows.add(createRow(context, R.string.setting_navigation_dpadup_title, AppConfig2.getNavigationDpadUp()));

        // Кнопка DPAD ВНИЗ нажата
        settingsRows.add(createRow(context, R.string.setting_navigation_dpaddown_title, AppConfig2.getNavigationDpadDown()));

        // ===================== ДОПОЛНИТЕЛЬНЫЕ НАСТРОЙКИ ========================
        settingsRows.add(createSectionRow(context.getString(R.string.setting_title_row2), 6));

        //========= ИСТОЧНИКИ ПРОГРАММ ==========
        settingsRows.add(createSectionRow(context.getString(R.string.setting_sources_title), 4));

        // DVB EPG
        settingsRows.add(createSwitchRow(context, R.string.epg_dvb, AppConfig2.isEpgDvb()));

        // Встроенный EPG приложения
        settingsRows.add(createSwitchRow(context, R.string.setting_sources_app_internal_title, AppConfig2.isAppInternalEpg()));

        //===== ЗАГРУЗКА
        settingsRows.add(createSectionRow(context.getString(R.string.setting_data_title), 4));

        // Обновление плейлистов
        settingsRows.add(createRow(context, R.string.setting_base_refreshplaylist_title, String.valueOf(AppConfig2.getRefreshPlaylist())));

        // Загрузка телепередач
        settingsRows.add(createRow(context, R.string.setting_base_refreshepg_title, String.valueOf(AppConfig2.getRefreshEpg())));

        // Игнорировать ошибки при анализе телепрограммы.
        settingsRows.add(createSwitchRow(context, R.string.setting_data_parser_ignoreepgerror_title, AppConfig2.isIgnoreEpgError()));

        // Поля телепрограммы

        // Название программы
        settingsRows.add(createFieldRow(context, "title", AppConfig2.getEpgFieldTitle()));

        // Описание программы
        settingsRows.add(createFieldRow(context, "desc", AppConfig2.getEpgFieldDesc()));

        // Категория
        settingsRows.add(createFieldRow(context, "category", AppConfig2.getEpgFieldCategory()));

        // Оригинальное название
        settingsRows.add(createFieldRow(context, "title-orig", AppConfig2.getEpgFieldTitleOrig()));

        // Подзаголовок
        settingsRows.add(createFieldRow(context, "subtitle", AppConfig2.getEpgFieldSubtitle()));

        // Описание подзаголовка
        settingsRows.add(createFieldRow(context, "desc-subtitle", AppConfig2.getEpgFieldDescSubtitle()));

        // Тема программы
        settingsRows.add(createFieldRow(context, "topic", AppConfig2.getEpgFieldTopic()));

        // Жанр
        settingsRows.add(createFieldRow(context, "genre", AppConfig2.getEpgFieldGenre()));

        // Страна
        settingsRows.add(createFieldRow(context, "country", AppConfig2.getEpgFieldCountry()));

        // Производство
        settingsRows.add(createFieldRow(context, "production", AppConfig2.getEpgFieldProduction()));

        // Награды
        settingsRows.add(createFieldRow(context, "award", AppConfig2.getEpgFieldAward()));

        // Постер
        settingsRows.add(createFieldRow(context, "poster", AppConfig2.getEpgFieldPoster()));

        // Кадр
        settingsRows.add(createFieldRow(context, "frame", AppConfig2.getEpgFieldFrame()));

        // Дата выхода
        settingsRows.add(createFieldRow(context, "date", AppConfig2.getEpgFieldDate()));

        // Год выхода
        settingsRows.add(createFieldRow(context, "year", AppConfig2.getEpgFieldYear()));

        // Сериал
        settingsRows.add(createFieldRow(context, "serial", AppConfig2.getEpgFieldSerial()));

        // Номер сезона
        settingsRows.add(createFieldRow(context, "season", AppConfig2.getEpgFieldSeason()));

        // Номер серии
        settingsRows.add(createFieldRow(context, "episode-number", AppConfig2.getEpgFieldEpisodeNumber()));

        // Премьера
        settingsRows.add(createFieldRow(context, "premier", AppConfig2.getEpgFieldPremier()));

        // Регулярная программа
        settingsRows.add(createFieldRow(context, "regular", AppConfig2.getEpgFieldRegular()));

        // Прямой эфир
        settingsRows.add(createFieldRow(context, "live", AppConfig2.getEpgFieldLive()));

        // Бюджет
        settingsRows.add(createFieldRow(context, "budget", AppConfig2.getEpgFieldBudget()));

        // Хронометраж
        settingsRows.add(createFieldRow(context, "timing", AppConfig2.getEpgFieldTiming()));

        // Сборы
        settingsRows.add(createFieldRow(context, "fees", AppConfig2.getEpgFieldFees()));

        // Сборы в России
        settingsRows.add(createFieldRow(context, "fees-ros", AppConfig2.getEpgFieldFeesRos()));

        // URL
        settingsRows.add(createFieldRow(context, "url", AppConfig2.getEpgFieldUrl()));

        // Кинопоиск
        settingsRows.add(createFieldRow(context, "kinopoisk", AppConfig2.getEpgFieldKinopoisk()));

        // IMDB
        settingsRows.add(createFieldRow(context, "imdb", AppConfig2.getEpgFieldImdb()));

        // Родительский контроль
        settingsRows.add(createFieldRow(context, "parental", AppConfig2.getEpgFieldParental()));

        // Рейтинг
        settingsRows.add(createFieldRow(context, "rating", AppConfig2.getEpgFieldRating()));

        //======================== СИСТЕМНЫЕ НАСТРОЙКИ==================

        settingsRows.add(createSectionRow(context.getString(R.string.build_param_screen_system), 7));

        //============ СЕРВИС =============
        settingsRows.add(createSectionRow(context.getString(R.string.service), 6));

        // ========== ПРОФИЛЬ
        settingsRows.add(createSectionRow(context.getString(R.string.profile), 4));

        // =====================ГЛАВНЫЙ ПАРОЛЬ
        // Заголовок
        settingsRows.add(createSectionRow(context.getString(R.string.setting_profile_master_title), 2));

        // Пароль
        settingsRows.add(createRow(context, R.string.pin, valueOrDefault(AppConfig2.getDefaultPin())));

        // Пароль включен
        settingsRows.add(createSwitchRow(context, R.string.setting_profile_master_enablepin_title, AppConfig2.isMasterPinEnabled()));

        // Цвет системы
        settingsRows.add(createColorRow(context, R.string.setting_profile_master_colorsystem_title, valueOrDefault(AppConfig2.getMasterColorSystem()), AppConfig2.getMasterColorSystem()));

        // Список цветов
        settingsRows.add(createRow(context, R.string.setting_profile_master_colorsystem_list_title, StringUtils.join(", ", AppConfig2.getMasterColorSystemList())));

        // ROOT
        settingsRows.add(createSectionRow(context.getString(R.string.setting_profile_root_title), 2));

        // Пароль
        settingsRows.add(createRow(context, R.string.pin, valueOrDefault(AppConfig2.getRootPin())));

        // Пароль включен
        settingsRows.add(createSwitchRow(context, R.string.setting_profile_root_enablepin_title, AppConfig2.isRootPinEnabled()));

        // Цвет системы
        settingsRows.add(createColorRow(context, R.string.setting_profile_root_colorsystem_title, valueOrDefault(AppConfig2.getRootColorSystem()), AppConfig2.getRootColorSystem()));

        // Список цветов
        settingsRows.add(createRow(context, R.string.setting_profile_root_colorsystem_list_title, StringUtils.join(", ", AppConfig2.getRootColorSystemList())));

        // ===================================================

        // КОНТАКТ
        settingsRows.add(createSectionRow(context.getString(R.string.contact), 4));

        // АККАУНТ
        settingsRows.add(createSectionRow(context.getString(R.string.account), 4));

        // ===================== ИНФОРМАЦИЯ
        settingsRows.add(createSectionRow(context.getString(R.string.information), 6));

        // ССЫЛКА
        settingsRows.add(createSectionRow(context.getString(R.string.reference), 4));

        // ============= ОТЛАДКА

        settingsRows.add(createSectionRow(context.getString(R.string.setting_debug_title), 4));

        // Запись логирования
        settingsRows.add(createSwitchRow(context, R.string.setting_debug_loggingplayer_title, DeviceInfo.getDebugFlag()));

        // Показывать сообщения программиста
        settingsRows.add(createSwitchRow(context, R.string.setting_debug_showmessages_title, DeviceInfo.getDebugFlag()));

        // Экран разработчика
        settingsRows.add(createSwitchRow(context, R.string.setting_debug_dev_title, DeviceInfo.getDebugFlag()));

        // ====================== ANDROID ==================

        settingsRows.add(createSectionRow(context.getString(R.string.android), 6));

        // Настройки TV
        settingsRows.add(createSectionRow(context.getString(R.string.setting_system_settings_tv), 4));

        // Настройки
        settingsRows.add(createSectionRow(context.getString(R.string.setting_system_settings), 4));

        // Домашняя страница
        settingsRows.add(createSectionRow(context.getString(R.string.setting_system_home), 4));

        // Перезагрузка
        settingsRows.add(createSectionRow(context.getString(R.string.setting_system_reloading), 4));

        // Выход
        settingsRows.add(createSectionRow(context.getString(R.string.setting_system_exit), 4));

        // ===================================================
        settingsRows.add(createSectionRow(context.getString(R.string.build_param_new_unsorted), 7));

        // Кнопка для смены канала
        settingsRows.add(createRow(context, R.string.setting_interface_channels_button_title, AppConfig2.getChannelsButton()));

        // Список источников каналов
        settingsRows.add(createRow(context, R.string.setting_interface_channels_groupsource_title, AppConfig2.getChannelsGroupSource()));

        // Список каналов сгруппированных по группам
        settingsRows.add(createRow(context, R.string.setting_interface_channels_groupgroups_title, AppConfig2.getChannelsGroupGroups()));

        // Название приложения
        settingsRows.add(createRow(context, R.string.app_name_title, AppConfig2.getAppName()));

        // Версия приложения
        settingsRows.add(createRow(context, R.string.app_version_title, AppConfig2.getAppVersion()));

        return settingsRows;
    }

    // Пустое значение заменяется строкой «не определено»; без активности возвращается пустая строка
    public final String valueOrDefault(String value) {
        if (getActivity() != null) {
            return TextUtils.isEmpty(value) ? getActivity().getString(R.string.not_define) : value;
        }

        return "";
    }

    public ArrayList getBuildInfoRows() {

        Context context = getActivity();

        ArrayList buildRows = new ArrayList();

        buildRows.add(createInfoRow(context.getString(R.string.checkbuild_appname), ApplicationBase.getAppName()));
        buildRows.add(createInfoRow(context.getString(R.string.checkbuild_appfilename), DeviceInfo.getAppFileName()));
        buildRows.add(createInfoRow(context.getString(R.string.checkbuild_packagename),
                "team.sampletv.android.stb.home.atvcenter.stable"));
        buildRows.add(createInfoRow(context.getString(R.string.checkbuild_brand), "SampleTV"));
        buildRows.add(createInfoRow(context.getString(R.string.checkbuild_appmode), "STB"));
        buildRows.add(createInfoRow(context.getString(R.string.checkbuild_product), "Home.ATVCenter"));
        buildRows.add(createInfoRow(context.getString(R.string.checkbuild_typeversion), "stable".toUpperCase()));

        return buildRows;
    }

}
