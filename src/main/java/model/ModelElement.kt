package model

interface ModelElement
