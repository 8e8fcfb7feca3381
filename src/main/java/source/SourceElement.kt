package source

interface SourceElement
