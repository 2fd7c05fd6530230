/*
 * Supplies Italian wording for the SDK's user-facing labels, hints, errors, notifications and
 * invite messages by subclassing Strings and overwriting its inherited text fields in the
 * constructor. Nothing is computed: each statement stores a literal, so an instance is complete as
 * soon as it is constructed. Any field this constructor does not assign keeps whatever value
 * Strings gives it. Some values contain format specifiers or bracketed tokens that are filled in
 * later by the code that reads them, so their exact spelling has to survive any edit to the
 * translation.
 */
package im.getsocial.sdk.core.strings;

/**
 * Declares no fields or methods of its own. Every name assigned below must already exist in
 * Strings, so renaming a field there breaks compilation here instead of silently dropping the
 * translation.
 */
public class Italian extends Strings {

  /**
   * Runs after the Strings constructor has finished, so each assignment overrides any default the
   * superclass set for the same field. No statement reads another field, so their order carries no
   * meaning and new lines can go anywhere in the list.
   */
  public Italian() {
    LogInConnectWithFacebook = "Connettiti con Facebook";
    LogInWithEmail = "Accedi con l'e-mail";
    SignUpTitle = "Registrati";
    SignInTitle = "Accedi";
    TermsAndConditionsText = "Creando un account, accetti i nostri Termini e condizioni.";
    TermsAndConditions = "Termini e condizioni";
    OkButton = "OK";
    OrText = "O";
    BackButton = "Indietro";
    NextButton = "Avanti";
    CancelButton = "Annulla";
    PostButton = "Pubblica";
    SendButton = "Invia";
    SaveButton = "Salva";
    ConnectionLostTitle = "Connessione persa";
    ConnectionLostMessage = "Oh no! Sembra che tu abbia perso la connessione a Internet. Riconnettiti.";
    NoInternetConnection = "Nessuna connessione a Internet";
    LeaveButton = "Lascia";
    Followers = "Follower";
    Following = "Following";
    CopyContentTitle = "Opzioni dei messaggi";
    PullDownToRefresh = "Tira giù per aggiornare";
    PullUpToLoadMore = "Tira su per caricare ancora";
    ReleaseToRefresh = "Rilascia per aggiornare";
    ReleaseToLoadMore = "Rilascia per caricare ancora";
    ErrorAlertMessageTitle = "Oops!";
    ErrorAlertMessage = "Oops, si è verificato un errore. Riprova!";
    InviteFriends = "Invita amici";
    TimestampJustNow = "proprio ora";
    // %1.0f is a floating-point conversion with a minimum width of 1 and no decimals. Under
    // String.format the argument must be a float or double, because an Integer throws
    // IllegalFormatConversionException. For example, 42.0 gives "42s" and 2.5 rounds half-up to
    // "3s". The unit letters stay as single Latin letters after the number.
    TimestampSeconds = "%1.0fs";
    TimestampMinutes = "%1.0fm";
    TimestampHours = "%1.0fh";
    TimestampDays = "%1.0fd";
    TimestampWeeks = "%1.0fw";
    TimestampYesterday = "Ieri";
    TakeScreenshotOption = "Cattura schermata";
    TakePhotoOption = "Scatta foto";
    ChooseExistingPhotoOption = "Scegli esistente";
    ChoosePhoto = "Scegli imagine";
    RetakePhotoButton = "Scatta ancora";
    UsePhotoButton = "Usa";
    MenuTitle = "Social Bar";
    LogInTitle = "Accedi";
    LogInEmailPlaceholder = "E-mail o nome utente";
    LogIn = "Accedi";
    LogInForgotPassword = "Password dimenticata?";
    LogInSignUp = "Registrati con l’e-mail";
    LogInEmailEmptyErrorMessage = "Inserisci e-mail o nome utente per dirci chi sei";
    LogInPasswordEmptyErrorMessage = "Non possiamo farti accedere senza una password!";
    LogInInvalidCredentialsErrorMessage = "Non abbiamo un account con queste informazioni";
    // The minimum lengths quoted here and in SignUpUsernameInvalidErrorMessage (6 for passwords, 4
    // for usernames) exist only as text. This class does not enforce them, so the wording must be
    // edited by hand if the real rules change.
    SignUpPasswordInvalidErrorMessage = "La password deve avere almeno 6 caratteri";
    SignUpUsernamePlaceholder = "Nome utente";
    EmailTitle = "E-mail";
    PasswordTitle = "Password";
    SignUpPassword2Placeholder = "Reinserisci password";
    SignUpUsernameEmptyErrorMessage = "Quale sarà il tuo nome utente?";
    SignUpEmailEmptyErrorMessage = "Inserisci l’e-mail che vuoi usare per l’accesso";
    SignUpEmailInvalidErrorMessage = "Hmm, non sembra corretto. Verifica e riprova!";
    SignUpPasswordEmptyErrorMessage = "Devi scegliere una password per mantenere l’account privato";
    SignUpReenterPasswordEmptyErrorMessage = "Inserisci di nuovo la password per la verifica";
    SignUpPasswordMismatchErrorMessage = "Le password non corrispondono. Riprova.";
    SignUpUsernameInUseErrorMessage = "Spiacenti, nome utente non disponibile!";
    SignUpEmailInUseErrorMessage = "Abbiamo già un account con questo indirizzo e-mail...";
    SignUpGenericErrorMessage = "Oops, si è verificato un errore. Riprova!";
    SignUpUsernameInvalidErrorMessage = "Il nome utente deve avere min 4 caratteri. Nessun carattere speciale o spazio.";
    ForgotPasswordTitle = "Password dimenticata?";
    ForgotPasswordDirections = "Nessun problema. Inserisci l’e-mail usata per la registrazione e ti invieremo un link per crearne una nuova!";
    RememberPasswordConfirmationTitle = "E-mail inviata";
    // The seven-day expiry is plain text with no link to any setting in this class. It has to be
    // kept in step manually with however long reset links actually last.
    RememberPasswordConfirmationDirections = "Cerca nella tua casella di posta (o nella cartella spam) una nostra e-mail con il link per il ripristino della password. Il link scadrà tra 7 giorni.";
    RememberPasswordEmailEmptyErrorMessage = "Per inviarti il link per ripristinare la password, abbiamo bisogno della tua e-mail";
    RememberPasswordEmailInvalidErrorMessage = "Qualcosa non va con questo indirizzo e-mail";
    RememberPasswordEmailInvalidCredentialsErrorMessage = "Hmm, non abbiamo un account con questo indirizzo e-mail";
    ActivityTitle = "Attività";
    ActivityNewStatusButton = "Stato";
    ActivityNewPhotoButton = "Foto";
    ActivityPostPlaceholder = "Dici qualcosa!";
    ActivityAllNoActivitiesPlaceholderTitle = "Nessuna attività";
    ActivityAllNoActivitiesPlaceholderMessage = "Ancora nessuna attività. Perché non iniziare?";
    // %d takes an integral argument, so a count of 3 gives "3 nuove attività". The next field
    // holds the singular wording of the same message, for example "1 nuova attività" for a count
    // of one.
    ActivityMoreActivityButton = "%d nuove attività";
    ActivityOneMoreActivityButton = "%d nuova attività";
    ActivityInAppPurchaseAnonymousUser = "Qualcuno";
    ActivityInAppPurchaseCTA = "Acquistalo subito";
    ViewCommentsLink = "commenti";
    ViewCommentLink = "commento";
    CommentsTitle = "Commenti";
    CommentsPostPlaceholder = "Lascia un commento";
    CommentsMoreCommentsButton = "Vedi i commenti vecchi";
    // Uses %d like the activity counters, so 12 gives "12 likes". ViewLikesLink and ViewLikeLink
    // below carry no specifier and hold only the plural and singular word, to be placed next to a
    // count formatted elsewhere.
    LikesTitle = "%d likes";
    ViewLikesLink = "likes";
    ViewLikeLink = "like";
    ProfileSendChatMessageButton = "Avvia chat";
    UploadProfilePictureFailure = "Impossibile caricare foto, riprova";
    LeaderboardsListTitle = "Classifiche";
    LeaderboardNoScore = "Ancora nessun punteggio";
    LeaderboardRank = "Classifica";
    LeaderboardWorldButton = "Mondiale";
    LeaderboardSuggestedPlayers = "Suggerito";
    LeaderboardPlaceholderTitle = "Oh no!";
    LeaderboardWorldNoScoresMessage = "Nessun giocatore ha un punteggio per questa classifica. Puoi essere il primo!";
    AchievementsTitle = "Obiettivi";
    SettingsTitle = "Impostazioni";
    SettingsItemLogOut = "Esci";
    AchievementUnlockTitle = "Obiettivo sbloccato!";
    TopNotificationHighscoreMessageLoggedIn = "Nuovo punteggio alto salvato!";
    TopNotificationSaveGameMessageLoggedIn = "Incredibile! Adesso puoi salvare tutto.";
    TopNotificationAchievementMessageLoggedOut = "Vuoi salvare questo obiettivo?";
    TopNotificationHighscoreMessageLoggedOut = "Vuoi salvare questo punteggio?";
    TopNotificationSaveGameMessageLoggedOut = "Oh no, non hai effettuato l’accesso e non puoi salvare niente";
    TopNotificationButtonLoggedOut = "Visualizza";
    NotificationTitle = "Notifiche";
    // The double asterisks and the [OTHER_USER_DISPLAY_NAME] token are stored as literal
    // characters, and no replacement happens in this class. Any substitution has to find this
    // exact token, so a translation must copy it verbatim, brackets and case included, wherever
    // the name belongs in the sentence.
    NotificationCommentedOnActivity = "**[OTHER_USER_DISPLAY_NAME]** ha commentato la tua attività, rispondi...";
    NotificationLikedActivity = "A **[OTHER_USER_DISPLAY_NAME]**  piace la tua attività, OMG!";
    NotificationLikedComment = "A **[OTHER_USER_DISPLAY_NAME]**  piace il tuo commento, buon lavoro.";
    NotificationFollowUser = "**[OTHER_USER_DISPLAY_NAME]**  ti segue, sei molto popolare!";
    NotificationPlaceholderTitle = "Nessuna notifica?";
    NotificationPlaceholderMessage = "La tua attività non ha ancora nessuno piace o commento.";
    NotificationPlaceholderButton = "Pubblica attività";
    ChatListTitle = "Chat";
    ChatListPlaceholderTitle = "Ciao!";
    ChatListPlaceholderMessage = "Non hai ancora chat. Dai, socializza!";
    ChatListInviteFriendsPlaceholderMessage = "Invita i tuoi amici a chattare con te!";
    ChatInputFieldPlaceholder = "Dici qualcosa!";
    ChatListBlockUser = "Blocca";
    ChatViewTimestampYesterday = "Ieri";
    ChatViewMessageFailure = "Impossibile consegnare il messaggio. Riprova in seguito.";
    ChatLogInFailure = "La chat non è al momento disponibile";
    ChatListCreateGroup = "Crea un nuovo gruppo";
    GroupChatCreateNoFollowingsAlertMessage = "Per creare una chat di gruppo devi seguire qualche utente.";
    GroupChatRemoveUser = "Rimuovi";
    GroupChatAddParticipants = "Aggiungi partecipanti";
    GroupNameHint = "Inserisci nome gruppo";
    CreateGroupTitle = "Crea Gruppo";
    EditGroupTitle = "Modifica Gruppo";
    GroupChatNoName = "Inserisci un nome gruppo";
    GroupChatNoParticipants = "Un gruppo deve avere almeno 2 partecipanti";
    ChatUploadImageFail = "Impossibile inviare. Tocca per riprovare. ";
    ChatListImageText = "Immagine";
    ChatMessageUpdateGame = "I tuoi amici devono aggiornare l’app per chattare con te.";
    NewChatToolTip = "Inizia la conversazione!";
    // [APP_NAME] and [APP_INVITE_URL] are likewise kept as plain text here. Both must appear
    // unchanged for the invite to name the app and carry its link once they are substituted. The
    // email subject on the next line relies on [APP_NAME] in the same way.
    InviteByMessageMessage = "Ehi! Raggiungimi su [APP_NAME], è fantastico! [APP_INVITE_URL]";
    InviteByEmailSubject = "Raggiungimi su [APP_NAME]";
  }

}
