package app.codeg.android.core.model

/** The seven Gemini authentication modes. `wire` is the serialized string (snake_case). */
enum class GeminiAuthMode(val wire: String) {
    /**
     * Constant names can change freely; the wire strings are the serialized values and must stay
     * as they are.
     */
    CUSTOM("custom"),
    LOGIN_GOOGLE("login_google"),
    GEMINI_API_KEY("gemini_api_key"),
    VERTEX_ADC("vertex_adc"),
    VERTEX_SERVICE_ACCOUNT("vertex_service_account"),
    VERTEX_API_KEY("vertex_api_key"),
    MODEL_PROVIDER("model_provider"),
}
