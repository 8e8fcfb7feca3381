package context

interface ElementContext
