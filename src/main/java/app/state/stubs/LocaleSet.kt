package app.state.stubs

class LocaleSet(val items: List<LocaleItem>)

class LocaleItem(val locale: java.util.Locale)
