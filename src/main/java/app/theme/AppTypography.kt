package app.theme

import androidx.compose.material3.Typography

/** The app's type scale (material3 defaults). */
val AppTypography = Typography()
