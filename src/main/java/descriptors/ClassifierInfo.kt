package descriptors

class ClassifierInfo(val name: String)
