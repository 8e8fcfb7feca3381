package app.main

/** The main window's tabs, in tab-bar order; the names are the `open_tab` values. */
enum class MobileTab(val label: String) {
    RADAR("雷达"),
    TRANSFER("传输"),
    CHAT("聊天"),
    FILES("文件"),
    SPEED("测速"),
    SETTINGS("设置"),
}
