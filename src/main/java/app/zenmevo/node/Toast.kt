package app.zenmevo.node

/**
 * 给 UI 显示的通知
 */
data class ToastMessage(val level: String? /* 例如 success / error */, val message: String)
