package app.home

typealias Screen = app.transfer3.ConnectionMode
