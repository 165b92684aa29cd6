package app.codeg.android.di

import app.codeg.android.core.security.KeystoreSecretStore
import app.codeg.android.core.security.SecretStore
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** 令牌等机密只经 [SecretStore] 读写，实现为 Android Keystore 加密的 [KeystoreSecretStore]。 */
@Module
@InstallIn(SingletonComponent::class)
abstract class SecurityModule {
    @Binds
    abstract fun bindSecretStore(store: KeystoreSecretStore): SecretStore
}
