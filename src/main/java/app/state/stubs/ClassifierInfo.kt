package app.state.stubs

class ClassifierInfo(val name: String)
