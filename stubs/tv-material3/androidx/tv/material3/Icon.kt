// Stand-in for androidx.tv:tv-material's Icon, which the registry does not serve: hands on to
// androidx.compose.material3.Icon with the parameters the app passes.
package androidx.tv.material3

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

@Composable
fun Icon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = Color.White) =
    androidx.compose.material3.Icon(imageVector, contentDescription, modifier, tint)
