/*
 * Holds one DrawableResource per drawable. Each is built by its matching init_ function on first
 * read and reused afterwards.
 */
package cashdesk.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource

/**
 * The Res.drawable accessors and the collector both read these properties, so they share a single
 * instance per drawable.
 */
internal object CommonMainDrawable0 {
  public val barcode_scan: DrawableResource by lazy { init_barcode_scan() }

  public val compose_multiplatform: DrawableResource by lazy { init_compose_multiplatform() }

  public val credit_card: DrawableResource by lazy { init_credit_card() }

  public val euro_symbol: DrawableResource by lazy { init_euro_symbol() }

  public val ic_launcher_background: DrawableResource by lazy { init_ic_launcher_background() }

  public val save: DrawableResource by lazy { init_save() }

  public val universal_currency: DrawableResource by lazy { init_universal_currency() }

  public val lorrevik_icon: DrawableResource by lazy { init_lorrevik_icon() }

  public val upload: DrawableResource by lazy { init_upload() }
}
